/*
 * Tests the current-order page against the simulated platform in Store and Drivers, following one
 * running order from the start-up prompt to cancel, boarding and leaving. openOrder is the shared
 * entry point: it seeds an order that a driver took, starts the logged-in app, accepts the prompt
 * and returns the platform's Store.Order. Tests then change state on the platform side through
 * Drivers and watch the page follow, or act on the page and check what the platform recorded.
 * Platform changes reach the page asynchronously, so checks wait with waitFor instead of asserting
 * at once.
 */
package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brasania.xtxbtaxiapp.hl.R;
import com.calsavan.calltaxi.dialog.CustomDialog;
import com.calsavan.calltaxi.dialog.THudProgressDialog;
import com.calsavan.calltaxi.fragment.TCurrOrderFragment;
import com.calsavan.calltaxi.fragment.TMapFragmentOne;
import com.calsavan.calltaxi.fragment.TNetCurrOrderFragment;
import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;
import com.calsavan.calltaxi.model.http.netserver.THNetCancelOrderByOrderIdRes;
import com.calsavan.calltaxi.model.http.server.THGetCurrOrderRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import platform.Drivers;
import platform.Store;

public class TCurrOrderTest extends TAppTestBase {

    /** A running order that a driver took, then the app's start: its dialog is answered with 确认. */
    private Store.Order openOrder(String sim, int calltype) throws Exception {
        // The destination is set before the app starts so that the page reads it when it loads the
        // order; the carpool reply later echoes it back.
        Store.Order o = grabbed(sim, calltype);
        o.dest = "新街口";
        startLoggedIn(sim, LAT, LON);
        // The prompt appears only after the start-up query finds the running order, so the wait is
        // for this dialog type and not for any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您有订单正在执行，是否进入", text(d.findViewById(R.id.tvDcu_msg)));
        d.findViewById(R.id.btnDcu_ok).performClick();
        // Waiting for the driver's name, and not only for a view, means the order's data has
        // reached the page before the caller asserts on it.
        waitFor(() -> top() instanceof TCurrOrderFragment && top().getView() != null
                && o.car.name.equals(text(R.id.tvFco_name)));
        assertFalse(d.isShowing());
        return o;
    }

    /**
     * The shadow is fetched on every call, so counts always reflect the notifications present at
     * that moment.
     */
    private ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pageFollowsTheTaxiOrder() throws Exception {
        Store.Order o = openOrder("13800006001", 0);
        Store.Car c = o.car;
        // With calltype 0 the taxi page opens, not TNetCurrOrderFragment, and the car-type label
        // below reads 出租车.
        assertFalse(top() instanceof TNetCurrOrderFragment);
        assertEquals("车牌号:" + c.plate, text(R.id.tvFco_cph));
        assertEquals("车型:出租车", text(R.id.tvFco_cx));
        assertEquals("公司:" + c.company, text(R.id.tvFco_gs));
        // 18位证件号：留前4位与后5位，中间用 * 遮盖
        assertEquals("证件号:" + c.empcode.substring(0, 4) + "*********" + c.empcode.substring(13),
                text(R.id.tvFco_zj));
        assertEquals("完成" + c.ordercount + "笔/爽约" + c.cancelcount + "次", text(R.id.tvFco_sy));
        // The %.1f format rounds to one decimal and %% writes a literal percent sign, so a
        // praiserate of 98.76 shows as 好评率98.8%.
        assertEquals(String.format("好评率%.1f%%", c.praiserate), text(R.id.tvFco_hpl));
        assertEquals("司机已抢单", text(R.id.tvFco_status));
        MapView map = (MapView) v(R.id.mapFco_map);
        // The pickup marker's title comes from an estimated travel time, so the pattern accepts
        // any whole number of minutes.
        waitFor(() -> {
            for (Marker m : map.getMap().getMarkers()) {
                if (m.getTitle() != null && m.getTitle().matches("预计\\d+分钟接驾")) return true;
            }
            return false;
        });

        // 实时费用
        assertEquals(View.GONE, v(R.id.tv_dynamic_displaymoney).getVisibility());
        // The fare label stays GONE until Drivers.meter pushes the first reading for this order,
        // and then it shows that amount.
        Drivers.meter(o.id, 12.5);
        waitFor(() -> "当前费用:12.5元".equals(text(R.id.tv_dynamic_displaymoney)));
        assertEquals(View.VISIBLE, v(R.id.tv_dynamic_displaymoney).getVisibility());

        // 电话
        click(R.id.iv_phone_call);
        // getNextStartedActivity consumes the recorded intent, so it has to be read right after
        // the click that started it.
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + c.tel, call.getDataString());

        // 拼车：平台的回复显示出来
        click(R.id.tevFco_pinche);
        waitFor(() -> ("已将拼车路线发给司机" + c.name + ":新街口").equals(lastToast()));

        // 上车：司机未到被拒，到达后可上车，行程中不能上车与取消
        click(R.id.tevFco_up);
        // Boarding before the driver arrives is refused, and the check below confirms that the
        // platform state did not move.
        waitFor(() -> "司机尚未到达，不能上车".equals(lastToast()));
        assertEquals(OrderState.GRABBED, o.state);
        Drivers.setState(o.id, OrderState.DRIVER_ARRIVE);
        waitFor(() -> "司机已到达".equals(text(R.id.tvFco_status)));
        click(R.id.tevFco_up);
        waitFor(() -> "行程中".equals(text(R.id.tvFco_status)));
        assertEquals(OrderState.RUNNING, o.state);
        // Once the order is RUNNING, boarding and cancelling are hidden and only carpool stays
        // available.
        assertEquals(View.GONE, v(R.id.tevFco_up).getVisibility());
        assertEquals(View.GONE, v(R.id.tevFco_cancel).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.tevFco_pinche).getVisibility());

        // 界面隐藏时通知显示司机、车牌与当前费用，回到界面时消失
        controller.pause().stop();
        assertEquals(1, notices().size());
        Bundle n = notices().getAllNotifications().get(0).extras;
        assertEquals(c.name, n.getString(Notification.EXTRA_TITLE));
        assertEquals("车牌号：" + c.plate, n.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The amount comes from the earlier meter reading; the notification uses a full-width
        // colon, unlike the page's label.
        assertEquals("当前费用：12.5元", n.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
        controller.start().resume();
        assertEquals(0, notices().size());

        // 返回：3秒内按两次
        back();
        assertEquals("再按一次返回", lastToast());
        // A sleep of 3.1 s passes the 3-second window, so the second press counts as a new first
        // press and the page stays. The third press falls inside the window and returns to the map
        // page.
        Thread.sleep(3100);
        back();
        assertTrue(top() instanceof TCurrOrderFragment);
        back();
        waitTop(TMapFragmentOne.class);
    }

    @Test
    public void restartedAppShowsTheLoadingOnItself() throws Exception {
        openOrder("13800006007", 0);
        closeApp();
        openOrder("13800006007", 0);
        // After a restart the progress singleton must be bound to the new activity and not the
        // closed one; its context is a wrapper, so the base context is compared by identity.
        assertSame(act, ((ContextWrapper) THudProgressDialog.getInstance().getContext()).getBaseContext());
    }

    @Test
    public void centreCancelClosesThePage() throws Exception {
        Store.Order o = openOrder("13800006002", 1);
        // A cancel from the dispatch side on a calltype 1 order closes the page without any user
        // action and shows a toast.
        Drivers.setState(o.id, OrderState.DISPATCH_CANCEL);
        waitFor(() -> top() instanceof TMapFragmentOne);
        assertEquals("中心取消了订单", lastToast());
    }

    @Test
    public void cancelWithAReason() throws Exception {
        Store.Order o = openOrder("13800006003", 0);
        o.state = OrderState.FINISH;// 平台上已结束：拒绝,页面留下
        // The platform already reports FINISH, so the first cancel is refused and the page stays
        // open.
        click(R.id.tevFco_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> "订单已结束，不能取消".equals(lastToast()));
        assertTrue(top() instanceof TCurrOrderFragment);
        // Resetting the order to GRABBED lets the second attempt go through.
        o.state = OrderState.GRABBED;
        click(R.id.tevFco_cancel);
        Dialog d = ShadowDialog.getLatestDialog();
        // The second reason is chosen, and its label text is what the platform must store as
        // cancelres.
        d.findViewById(R.id.dialog_cancel_yy2).performClick();
        String reason = text(d.findViewById(R.id.dialog_cancel_yy2));
        d.findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> top() instanceof TMapFragmentOne);
        assertEquals(OrderState.PASS_CANCEL, o.state);
        assertEquals(reason, o.cancelres);
        // A successful cancel also frees the car on the platform.
        assertTrue(o.car.free);
        assertFalse(d.isShowing());
    }

    @Test
    public void netCarPageSendsTheNetCancel() throws Exception {
        // calltype 6 opens the net-car page, which uses the same view ids. Its cancel goes out as
        // the net request, shown by the THNetCancelOrderByOrderIdRes reply arriving.
        Store.Order o = openOrder("13800006004", 6);
        assertTrue(top() instanceof TNetCurrOrderFragment);
        assertEquals("车型:网约车", text(R.id.tvFco_cx));
        click(R.id.tevFco_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> top() instanceof TMapFragmentOne);
        assertEquals(OrderState.PASS_CANCEL, o.state);
        assertTrue(received(THNetCancelOrderByOrderIdRes.class));
    }

    @Test
    public void startAsksOnlyForARunningOrder() throws Exception {
        // 没有正在执行的订单：不问
        startLoggedIn("13800006005", LAT, LON);
        // Waiting for the current-order reply proves the start-up query finished before the test
        // checks that no prompt appeared.
        waitFor(() -> received(THGetCurrOrderRes.class));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);

        // 有订单时问，取消只关掉对话框
        closeApp();
        // A WAIT order with no driver yet still counts as running for the start-up prompt.
        Store.Order o = Store.newOrder("13800006006", 0);
        startLoggedIn("13800006006", LAT, LON);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnDcu_cancel).performClick();
        // idle runs the main-looper tasks queued by the click before the checks.
        idle();
        assertFalse(d.isShowing());
        assertTrue(top() instanceof TMapFragmentOne);
        // Declining only closes the dialog: the order stays WAIT and no request changes it.
        assertEquals(OrderState.WAIT, o.state);
    }
}
