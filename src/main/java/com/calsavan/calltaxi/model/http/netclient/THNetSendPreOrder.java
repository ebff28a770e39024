package com.calsavan.calltaxi.model.http.netclient;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.client.THSendPreOrder;
import com.calsavan.calltaxi.model.http.netserver.THNetSendPreOrderRes;

/**
 * 预约用车/网约车
 */
@THttpAnno(reqType = "sendPreOrder", resClass = THNetSendPreOrderRes.class)
public class THNetSendPreOrder extends THSendPreOrder {
}
