/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk) and the WeChat app behind it. WeChat pay is a
 * billing service: a PayReq is answered unpaid (errCode -1) by starting the app's
 * <package>.wxapi.WXPayEntryActivity with the answer in the intent extras; only a test's own call of
 * testAnswerPaid(true) makes it answer paid (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String K_TYPE = "wxstub_type", K_ERR = "wxstub_errCode";
    private static volatile boolean answerPaid = false;

    /** For tests only: makes the stand-in answer paid. */
    public static void testAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && id.length() > 0;
            }

            @Override
            public boolean isWXAppInstalled() {
                // The SDK checks the device for the WeChat app; here both checks always answer
                // true.
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq) || registered == null || ((PayReq) req).prepayId == null) {
                    return false;
                }
                Intent it = new Intent();
                it.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra(K_TYPE, req.getType());
                it.putExtra(K_ERR, answerPaid ? 0 : -1);
                context.startActivity(it);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(K_TYPE, 0) != PayReq.TYPE_PAY) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(K_ERR, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
