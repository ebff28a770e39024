package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.brasania.xtxbtaxiapp.hl.R;
import com.brasania.xtxbtaxiapp.hl.wxapi.WXPayEntryActivity;
import com.calsavan.calltaxi.dialog.THudProgressDialog;
import com.calsavan.calltaxi.fragment.TPayFragment;
import com.calsavan.calltaxi.fragment.TXcDetailOtherWcFragment;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.server.THGetWxPayInfoRes;
import com.calsavan.calltaxi.model.http.server.THGetZfbPayInfoRes;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import platform.Drivers;
import platform.Store;
import platform.TaxiPlatform;

public class TPayTest extends TAppTestBase {

    /** Logged in, a car takes an order of the user, and the driver finishes it with a fare. */
    private Store.Order finished(String sim, double fare) throws Exception {
        // The fare passed to Drivers.finish decides the page: a positive fare is shown fixed,
        // while -1 (as in typedAmount_alipay) makes the page ask the user to type the amount.
        startLoggedIn(sim, LAT, LON);
        Store.Order o = grabbed(sim, 0);
        Drivers.finish(o.id, fare);
        return o;
    }

    /** WeChat's answer comes back as the app's WXPayEntryActivity, which closes after it. */
    private void weChatAnswers() throws Exception {
        // A one-element array lets the lambda keep the intent it polled, since a lambda may only
        // capture effectively final locals.
        Intent[] it = new Intent[1];
        waitFor(() -> (it[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), it[0].getComponent().getClassName());
        // Building the entry activity with the started intent delivers WeChat's answer to the app,
        // and the assertion below requires it to finish right after handling that answer.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, it[0]).setup().get();
        assertTrue(entry.isFinishing());
    }

    @After
    public void unpaid() {
        WXAPIFactory.testAnswerPaid(false);
        PayTask.testAnswerPaid(false);
    }

    @Test
    public void finishOpensPayPage_weChat() throws Exception {
        finished("13800007001", 23.5);
        waitTop(TPayFragment.class);
        // The fee text ends with a space after 元, and a fixed fare hides the typed-amount row.
        assertEquals("23.5元 ", text(R.id.tv_fee));
        assertEquals(View.GONE, v(R.id.ll_inputFee).getVisibility());
        assertEquals("本单可使用优惠券", text(R.id.tv_note));
        assertEquals(View.VISIBLE, v(R.id.tv_note).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.tv_wxpay).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.tv_alipay).getVisibility());

        // 微信: 平台的预支付信息交给微信, 未支付
        click(R.id.tv_wxpay);
        // After an unpaid answer the fee text becomes the failure message and ll_zf stays visible;
        // after the paid answer below it is hidden.
        weChatAnswers();
        waitFor(() -> "支付失败".equals(text(R.id.tv_fee)));
        assertEquals(View.VISIBLE, v(R.id.ll_zf).getVisibility());

        // 测试让微信答已支付
        WXAPIFactory.testAnswerPaid(true);
        click(R.id.tv_wxpay);
        weChatAnswers();
        waitFor(() -> "支付成功".equals(text(R.id.tv_fee)));
        assertEquals(View.GONE, v(R.id.ll_zf).getVisibility());
    }

    @Test
    public void typedAmount_alipay() throws Exception {
        // A fare of -1 swaps tv_fee for the et_fee input.
        Store.Order o = finished("13800007002", -1);
        waitTop(TPayFragment.class);
        assertEquals(View.VISIBLE, v(R.id.ll_inputFee).getVisibility());
        assertEquals(View.GONE, v(R.id.tv_fee).getVisibility());
        EditText et = v(R.id.et_fee);

        // 输入有误: 不发送
        et.setText("12元");
        // "12元" is not a number, so the Alipay click only shows the input-error toast.
        click(R.id.tv_alipay);
        waitFor(() -> "输入有误，请检查您的输入".equals(lastToast()));
        // A zero amount is clicked through both WeChat and Alipay; the filtered got below must
        // then hold just one pay-info response, the one for 12.5, so neither this nor "12元" sent a
        // request.
        et.setText("0");
        click(R.id.tv_wxpay);
        click(R.id.tv_alipay);

        // 支付宝: 平台按输入金额给出订单串, 未支付
        et.setText("12.5");
        click(R.id.tv_alipay);
        waitFor(() -> "支付失败".equals(text(R.id.tv_fee)));
        got.removeIf(x -> !(x instanceof THGetZfbPayInfoRes || x instanceof THGetWxPayInfoRes));
        assertEquals(1, got.size());
        String info = ((THGetZfbPayInfoRes) got.get(0)).getRv();
        // The platform writes the typed 12.5 with two decimals (12.50) and uses the order id as
        // out_trade_no.
        assertTrue(info, info.contains("out_trade_no=\"" + o.id + "\"") && info.contains("total_fee=\"12.50\""));
        // Once an amount has been sent the input row is hidden, and the second Alipay click below
        // pays without retyping.
        assertEquals(View.GONE, v(R.id.ll_inputFee).getVisibility());

        // 测试让支付宝答已支付
        PayTask.testAnswerPaid(true);
        click(R.id.tv_alipay);
        waitFor(() -> "支付成功".equals(text(R.id.tv_fee)));
    }

    @Test
    public void cash_zeroFare_noEmpCode() throws Exception {
        // 司机无从业资格证号: 只能现金支付
        startLoggedIn("13800007003", LAT, LON);
        Store.Order o = grabbed("13800007003", 0);
        // The empcode is blanked only for this one finish and put back in finally, so the blank
        // never outlives this step even if the wait fails.
        String emp = o.car.empcode;
        o.car.empcode = "";
        try {
            Drivers.finish(o.id, 30);
            waitFor(() -> "电子支付失败,请现金支付!".equals(lastToast()));
        } finally {
            o.car.empcode = emp;
        }
        // Without an empcode the app toasts to pay cash and never opens the pay page.
        assertFalse(top() instanceof TPayFragment);

        // 车费为 0: 请选择现金支付; 现金: 平台记为已付, 页面关闭
        Store.Order zeroFare = grabbed("13800007003", 0);
        Drivers.finish(zeroFare.id, 0);
        waitTop(TPayFragment.class);
        assertEquals("0.0元 ", text(R.id.tv_fee));
        // With a zero fare Alipay is refused with a toast; only the cash button goes on, and the
        // platform then marks the order paid with pay type CASH and the page closes.
        click(R.id.tv_alipay);
        waitFor(() -> "请选择现金支付".equals(lastToast()));
        click(R.id.tv_xjpay);
        waitFor(() -> zeroFare.paid);
        assertEquals(TaxiEnums.PayType.CASH, zeroFare.jylx);
        assertFalse(top() instanceof TPayFragment);
    }

    @Test
    public void switchesAndTripPayLink() throws Exception {
        // With both switches at 1 the page opens without the WeChat button, its divider and the
        // coupon note.
        TaxiPlatform.start();
        TaxiPlatform.conf.setProperty("wxpay", "1");
        TaxiPlatform.conf.setProperty("disCount", "1");
        Store.Order o;
        try {
            o = finished("13800007004", 18);
            waitTop(TPayFragment.class);
        } finally {
            TaxiPlatform.conf.setProperty("wxpay", "0");
            TaxiPlatform.conf.setProperty("disCount", "0");
        }
        assertEquals(View.GONE, v(R.id.tv_wxpay).getVisibility());
        assertEquals(View.GONE, v(R.id.view_byWxpay).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.tv_alipay).getVisibility());
        assertEquals(View.GONE, v(R.id.tv_note).getVisibility());
        click(R.id.btn_head_back);
        assertFalse(top() instanceof TPayFragment);

        // 行程详情的电子支付: 平台给出该订单的支付信息
        menu(R.id.tvMenu_xc);
        openTrip(0);
        waitTop(TXcDetailOtherWcFragment.class);
        // From the trip detail, the electronic-pay link gets this order's pay info from the
        // platform and reopens the pay page with the same 18.0 fare.
        click(R.id.tv_ele_pay);
        waitTop(TPayFragment.class);
        assertEquals("18.0元 ", text(R.id.tv_fee));

        // 等待框的超时从这次显示算起，不被行程详情页先前的显示提前关掉
        pass(10000);
        click(R.id.tv_alipay);
        waitFor(() -> "支付失败".equals(text(R.id.tv_fee)));
        pass(6000);
        assertTrue(THudProgressDialog.getInstance().isShowing());
        pass(9000);
        assertFalse(THudProgressDialog.getInstance().isShowing());
        assertEquals("网络连接失败，请检查您的网络", lastToast());

        // 已付的订单无需支付
        o.paid = true;
        click(R.id.btn_head_back);
        click(R.id.tv_ele_pay);
        waitFor(() -> "该订单无需支付".equals(lastToast()));
        assertTrue(top() instanceof TXcDetailOtherWcFragment);
    }
}
