/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask) and the Alipay service behind it. Alipay
 * is a billing service: pay() answers unpaid (resultStatus 4000); only a test's own call of
 * testAnswerPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean answerPaid = false;

    /** For tests only: makes the stand-in answer paid. */
    public static void testAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * The activity is ignored here, while the real PayTask uses it to open Alipay's payment
     * screen.
     */
    public PayTask(Activity activity) {
    }

    /** Pays the order string; answers "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || !orderInfo.contains("total_fee=")) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
