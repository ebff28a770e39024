/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): a pay request with the platform's prepay fields.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public static final int TYPE_PAY = 5;

    public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

    @Override
    public int getType() {
        return TYPE_PAY;
    }

    @Override
    public String toString() {
        return "PayReq[" + appId + "," + partnerId + "," + prepayId + "," + nonceStr + "," + timeStamp + ","
                + packageValue + "," + sign + "]";
    }
}
