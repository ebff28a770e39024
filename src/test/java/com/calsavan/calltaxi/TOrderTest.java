/*
 * Tests hailing from the map page against the simulated platform: picking a destination by search,
 * the fare estimate, search history, calling now with its countdown dialog, cancel and timeout, a
 * driver's grab, net-car calls and booked or valet orders with a chosen time. Every test logs in
 * at SLAT/SLON and inspects the platform's orders through lastOrder, which picks the highest id
 * for a number. fare recomputes the estimate the page should show, so the page's text is checked
 * against an independent calculation. callNow waits both for the countdown dialog and for the new
 * order on the platform before returning.
 */
package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.brasania.xtxbtaxiapp.hl.R;
import com.calsavan.baselibs.widgets.TDaojishiDialog;
import com.calsavan.calltaxi.db.model.TDBMapSearchWords;
import com.calsavan.calltaxi.fragment.TCurrOrderFragment;
import com.calsavan.calltaxi.fragment.TMapFragmentOne;
import com.calsavan.calltaxi.fragment.TNetCurrOrderFragment;
import com.calsavan.calltaxi.fragment.TSearhPoiFragement;
import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;
import com.calsavan.calltaxi.model.http.netserver.THNetCancelOrderByOrderIdRes;
import com.calsavan.calltaxi.model.http.netserver.THNetGetNearCarRes;
import com.calsavan.calltaxi.model.http.netserver.THNetSendImmOrderRes;
import com.calsavan.calltaxi.model.http.netserver.THNetSendPreOrderRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.Locale;

import platform.Drivers;
import platform.Store;

public class TOrderTest extends TAppTestBase {
    private static final double SLAT = 32.043580, SLON = 118.784400; // 德基广场
    private static final double DLAT = 31.968370, DLON = 118.797550; // 南京南站

    /** Logged in at 德基广场; the panel's start shows it. */
    private void start(String sim) throws Exception {
        startLoggedIn(sim, SLAT, SLON);
        // The start label fills in once the start point has been resolved to a place name, so the
        // wait covers that lookup.
        waitFor(() -> top() instanceof TMapFragmentOne && text(R.id.tvVso_start).contains("德基广场"));
    }

    private void openSearch() throws Exception {
        click(R.id.tvVso_dest);
        waitTop(TSearhPoiFragement.class);
    }

    private ListView list() {
        return v(R.id.lvFsp_list);
    }

    private TDBMapSearchWords row(int i) {
        return (TDBMapSearchWords) list().getItemAtPosition(i);
    }

    /** 南京南站 by the keyword 南站 as the destination. */
    private void chooseDest() throws Exception {
        openSearch();
        ((EditText) v(R.id.etFsp_key)).setText("南站");
        // The keyword must give exactly one result, 南京南站, before the first row is chosen.
        waitFor(() -> list().getCount() == 1 && "南京南站".equals(row(0).getRealData().getTitle()));
        list().performItemClick(null, 0, 0);
        waitTop(TMapFragmentOne.class);
        assertEquals("南京南站", text(R.id.tvVso_dest));
    }

    /** The platform's fare from 德基广场 to 南京南站: start fare for startKm (3 km), then per km. */
    private String fare(double start, double perKm) {
        // The straight-line distance in metres times 1.3 is taken as the trip length; the first 3
        // km are in the start fare. For example, 10000 m with start 9 and 2.4 per km gives 9 + 7 ×
        // 2.4, shown as 预估费用约25.8元.
        float d = (float) (AMapUtils.calculateLineDistance(new LatLng(SLAT, SLON), new LatLng(DLAT, DLON)) * 1.3);
        return String.format(Locale.CHINA, "预估费用约%.1f元", start + (d / 1000.0 - 3) * perKm);
    }

    private Store.Order lastOrder(String sim) {
        Store.Order last = null;
        for (Store.Order o : Store.orders.values()) {
            // The highest id is the most recent order; the result is null if the number has no
            // orders.
            if (o.sim.equals(sim) && (last == null || o.id > last.id)) {
                last = o;
            }
        }
        return last;
    }

    /** Whether the platform answered a net-car query with n cars. */
    private boolean netCars(int n) {
        // Any earlier reply with n rows matches, not only the latest one.
        return got.stream().anyMatch(x -> x instanceof THNetGetNearCarRes
                && ((THNetGetNearCarRes) x).getRows().size() == n);
    }

    /** Calls now; answers the countdown dialog and the platform's new order. */
    private TDaojishiDialog callNow(String sim, int calltype) throws Exception {
        // The previous last order is kept so the wait can tell when the platform has created a new
        // one.
        Store.Order before = lastOrder(sim);
        click(R.id.rivFM_call);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TDaojishiDialog
                && ShadowDialog.getLatestDialog().isShowing() && lastOrder(sim) != before);
        assertEquals(calltype, lastOrder(sim).calltype);
        return (TDaojishiDialog) ShadowDialog.getLatestDialog();
    }

    private void chooseTime(int h, int m) {
        click(R.id.tvVso_time);
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set, confirmed with the positive button, and idle lets the page handle the
        // callback.
        t.updateTime(h, m);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void destinationFareAndHistory() throws Exception {
        start("13800005001");
        chooseDest();
        // 出租车立即用车：起步价含 3 公里,之后按公里计
        waitFor(() -> text(R.id.tvVso_money).equals(fare(9, 2.4)));

        // 空关键字：历史记录,末行"清除所有"清空它
        openSearch();
        // Row 0 is the most recent search, and the last row, counted in n, is the clear entry.
        int n = list().getCount();
        assertEquals("南京南站", row(0).getRealData().getTitle());
        assertEquals(TDBMapSearchWords.TYPE_CLEAR, row(n - 1).getType());
        // 每行显示与当前位置的距离
        View jl = list().getAdapter().getView(0, null, list()).findViewById(R.id.tvIps_jl);
        assertEquals(View.VISIBLE, jl.getVisibility());
        assertEquals(String.format("%.2fkm", AMapUtils.calculateLineDistance(new LatLng(SLAT, SLON),
                new LatLng(DLAT, DLON)) / 1000.0), text(jl));
        // Clicking the clear row empties the history list.
        list().performItemClick(null, n - 1, n - 1);
        assertEquals(0, list().getCount());
    }

    @Test
    public void callNowThenGrabbed() throws Exception {
        String sim = "13800005002";
        start(sim);
        chooseDest();
        // 倒计时的取消：平台取消订单
        Dialog dlg = callNow(sim, 0);
        Store.Order o = lastOrder(sim);
        assertEquals("南京南站", o.dest);
        assertTrue(o.info.contains("德基广场"));
        dlg.findViewById(R.id.btDdjs_cancel).performClick();
        // Cancelling from the countdown sets PASS_CANCEL on the platform with the reason 乘客取消.
        waitFor(() -> o.state == OrderState.PASS_CANCEL && "订单已取消".equals(lastToast()));
        assertEquals("乘客取消", o.cancelres);
        assertFalse(dlg.isShowing());

        // 司机抢单：播报一次,打开当前订单页
        dlg = callNow(sim, 0);
        Store.Order o2 = Drivers.grab(lastOrder(sim).id);
        // Advancing time lets the page learn of the grab, close the countdown and open the
        // current-order page for that order id.
        pass(3000);
        waitTop(TCurrOrderFragment.class);
        assertEquals(o2.id, top().getArguments().getInt("orderId"));
        assertFalse(dlg.isShowing());
        // The grab is announced by speech exactly once.
        assertEquals(Collections.singletonList("有人抢单"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    @Test
    public void netCarTabMapMoveTimeoutAndGrab() throws Exception {
        String sim = "13800005003";
        start(sim);
        // 车型切换与移动地图：按新的车型、新的中心查附近车辆
        click(R.id.btn_net_about_car);
        // The expected car count is whatever Store.near reports for the start point, so the check
        // follows the platform's own data.
        waitFor(() -> netCars(Store.near(SLAT, SLON, 3000, 4).size()));
        ((MapView) v(R.id.map)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(DLAT, DLON)));
        // Moving the camera re-resolves the start to 南京南站 and queries cars there, where the
        // platform has none.
        waitFor(() -> text(R.id.tvVso_start).contains("南京南站") && netCars(0));
        ((MapView) v(R.id.map)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(SLAT, SLON)));
        waitFor(() -> text(R.id.tvVso_start).contains("德基广场"));

        chooseDest();
        // Net-car immediate fares use a start fare of 12 and 2.8 per km.
        waitFor(() -> text(R.id.tvVso_money).equals(fare(12, 2.8)));
        // 倒计时结束：以"无车应答"取消
        TDaojishiDialog dlg = callNow(sim, 6);
        Store.Order o = lastOrder(sim);
        // Setting the count to 1 lets the countdown run out, which cancels the order with 无车应答
        // through the net cancel request.
        dlg.setMlCount(1);
        waitFor(() -> o.state == OrderState.PASS_CANCEL && !dlg.isShowing()
                && received(THNetCancelOrderByOrderIdRes.class));
        assertEquals("无车应答", o.cancelres);
        // The order was sent as a net-car immediate order.
        assertTrue(received(THNetSendImmOrderRes.class));

        callNow(sim, 6);
        Store.Order o2 = Drivers.grab(lastOrder(sim).id);
        pass(3000);
        waitTop(TNetCurrOrderFragment.class);
        assertEquals(o2.id, top().getArguments().getInt("orderId"));
    }

    @Test
    public void bookingAndValetWithTime() throws Exception {
        String sim = "13800005004";
        start(sim);
        chooseDest();
        click(R.id.rivFM_yuyue);
        // Booking without a time is refused locally, so no order exists for this number yet.
        assertEquals("时间为空,请选择时间", lastToast());
        assertNull(lastOrder(sim));

        // 代驾：无立即用车;选时间后按公里估价,下代驾单
        click(R.id.btn_daijia);
        // The valet tab has no call-now button; its estimate uses a start fare of 39 and 3 per km.
        assertEquals(View.GONE, v(R.id.rivFM_call).getVisibility());
        chooseTime(10, 30);
        waitFor(() -> text(R.id.tvVso_money).equals(fare(39, 3)));
        click(R.id.rivFM_yuyue);
        waitFor(() -> lastOrder(sim) != null);
        Store.Order v = lastOrder(sim);
        assertEquals(5, v.calltype);
        waitFor(() -> ("代驾预约成功,订单号" + v.id).equals(lastToast()));

        click(R.id.btn_taxi);
        click(R.id.rivFM_yuyue);
        // Waiting for an order newer than the valet one isolates the taxi booking, calltype 1. It
        // keeps the chosen 10:30, so ordertime ends in 103000, and on failure the message shows
        // the actual ordertime.
        waitFor(() -> lastOrder(sim) != v);
        Store.Order o = lastOrder(sim);
        assertEquals(1, o.calltype);
        assertEquals(OrderState.WAIT, o.state);
        assertEquals("南京南站", o.dest);
        assertTrue(o.ordertime, o.ordertime.endsWith("103000"));
        waitFor(() -> ("预约成功,订单号" + o.id).equals(lastToast()));

        click(R.id.btn_net_about_car);
        click(R.id.rivFM_yuyue);
        // A net-car booking goes out as the net pre-order request and is stored with calltype 7.
        waitFor(() -> received(THNetSendPreOrderRes.class) && lastOrder(sim).calltype == 7);
    }
}
