package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.brasania.xtxbtaxiapp.hl.R;
import com.calsavan.baselibs.widgets.TDaojishiDialog;
import com.calsavan.calltaxi.db.model.TDBMapSearchWords;
import com.calsavan.calltaxi.fragment.TCurrOrderFragment;
import com.calsavan.calltaxi.fragment.TMapFragmentOne;
import com.calsavan.calltaxi.fragment.TSearhPoiFragement;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.model.http.netserver.THNetGetNearCarRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import platform.Drivers;
import platform.Store;

public class TOrderTest extends TAppTestBase {
    private static final double LAT = 32.043580, LON = 118.784400; // 德基广场
    private static final double DLAT = 31.968370, DLON = 118.797550; // 南京南站
    private TMapFragmentOne map;
    private final List<Object> got = new ArrayList<>();

    /** Logged in at 德基广场; the panel's start shows it. */
    private void start(String sim) throws Exception {
        startLoggedIn(sim, LAT, LON);
        map = (TMapFragmentOne) top();
        TDataRecvManager.getInstance().addRecver(got::add);
        waitFor(() -> text(R.id.tvVso_start).contains("德基广场"));
        pass(2000); // 估价限频 1.5 秒
    }

    private View mv(int id) {
        return map.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) mv(id)).getText().toString();
    }

    private void click(int id) {
        mv(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openSearch() throws Exception {
        click(R.id.tvVso_dest);
        waitFor(() -> top() instanceof TSearhPoiFragement && top().getView() != null);
    }

    private ListView list() {
        return (ListView) top().getView().findViewById(R.id.lvFsp_list);
    }

    private TDBMapSearchWords row(int i) {
        return (TDBMapSearchWords) list().getItemAtPosition(i);
    }

    /** 南京南站 by the keyword 南站 as the destination. */
    private void chooseDest() throws Exception {
        openSearch();
        ((EditText) top().getView().findViewById(R.id.etFsp_key)).setText("南站");
        waitFor(() -> list().getCount() == 1 && "南京南站".equals(row(0).getRealData().getTitle()));
        list().performItemClick(null, 0, 0);
        waitFor(() -> top() == map);
        assertEquals("南京南站", text(R.id.tvVso_dest));
    }

    private Store.Order lastOrder(String sim) {
        Store.Order last = null;
        for (Store.Order o : Store.orders.values()) {
            if (o.sim.equals(sim) && (last == null || o.id > last.id)) {
                last = o;
            }
        }
        return last;
    }

    private Dialog waitCountdown() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TDaojishiDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void destinationFareAndHistory() throws Exception {
        start("13800005001");
        chooseDest();
        // 出租车立即用车：起步价含 startKm 公里,之后按公里计
        float d = (float) (AMapUtils.calculateLineDistance(new LatLng(LAT, LON), new LatLng(DLAT, DLON)) * 1.3);
        String fare = String.format(Locale.CHINA, "预估费用约%.1f元", 9 + (d / 1000.0 - 3) * 2.4);
        waitFor(() -> text(R.id.tvVso_money).equals(fare));

        // 空关键字：历史记录,末行"清除所有"清空它
        openSearch();
        int n = list().getCount();
        assertEquals("南京南站", row(0).getRealData().getTitle());
        assertEquals(65536, row(n - 1).getType());
        list().performItemClick(null, n - 1, n - 1);
        assertEquals(0, list().getCount());
        assertTrue(top() instanceof TSearhPoiFragement);
    }

    @Test
    public void callNowThenGrabbed() throws Exception {
        String sim = "13800005002";
        start(sim);
        chooseDest();
        click(R.id.rivFM_call);
        Dialog dlg = waitCountdown();
        Store.Order o = lastOrder(sim);
        assertEquals(0, o.calltype);
        assertEquals("南京南站", o.dest);
        assertTrue(o.info.contains("德基广场"));

        Drivers.grab(o.id);
        pass(3000);
        waitFor(() -> top() instanceof TCurrOrderFragment);
        assertEquals(o.id, top().getArguments().getInt("orderId"));
        assertFalse(dlg.isShowing());
        assertEquals(Collections.singletonList("有人抢单"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    @Test
    public void netCarCancelledFromCountdown() throws Exception {
        String sim = "13800005003";
        start(sim);
        click(R.id.btn_net_about_car);
        waitFor(() -> got.stream().anyMatch(x -> x instanceof THNetGetNearCarRes));
        chooseDest();
        click(R.id.rivFM_call);
        Dialog dlg = waitCountdown();
        Store.Order o = lastOrder(sim);
        assertEquals(6, o.calltype);

        dlg.findViewById(R.id.btDdjs_cancel).performClick();
        waitFor(() -> o.state == 4 && "订单已取消".equals(lastToast()));
        assertEquals("乘客取消", o.cancelres);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void bookingAndValetNeedTime() throws Exception {
        String sim = "13800005004";
        start(sim);
        chooseDest();
        click(R.id.rivFM_yuyue);
        assertEquals("时间为空,请选择时间", lastToast());
        click(R.id.btn_daijia);
        assertEquals(View.GONE, mv(R.id.rivFM_call).getVisibility());
        ShadowToast.reset();
        click(R.id.rivFM_yuyue);
        assertEquals("时间为空,请选择时间", lastToast());
        assertEquals(null, lastOrder(sim));

        click(R.id.btn_taxi);
        click(R.id.tvVso_time);
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(10, 30);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.rivFM_yuyue);
        waitFor(() -> lastOrder(sim) != null);
        Store.Order o = lastOrder(sim);
        assertEquals(1, o.calltype);
        assertEquals(1, o.state);
        assertEquals("南京南站", o.dest);
        assertTrue(o.ordertime, o.ordertime.endsWith("103000"));
        waitFor(() -> ("预约成功,订单号" + o.id).equals(lastToast()));
    }
}
