/*
 * Tests the side-menu pages on a logged-in app against the simulated platform: trip list and
 * details, rating, track playback, valet trips, coupons, saved addresses, web pages, the service
 * call, vehicle check and QR carpool scanning. trip seeds an order in Store, either before start
 * so that the trip list already holds it, or after start so that the list's fetch on opening picks
 * it up. rows waits for the asynchronously filled adapter, and row reads its cells through
 * getView, so text is checked without the list being laid out. Navigation between pages uses the
 * base class's menu, click and openTrip helpers.
 */
package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brasania.xtxbtaxiapp.hl.R;
import com.calsavan.calltaxi.fragment.*;
import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import platform.Drivers;
import platform.Store;
import platform.TaxiPlatform;

public class TMenuTest extends TAppTestBase {
    /**
     * Destination of the seeded trips; the last point of the history track ends at this longitude.
     */
    private static final double DLAT = 32.08861, DLON = 118.79722;

    /** An order from 鼓楼 to 南京站 that a driver took (and ended with 25.5 yuan, paid in cash: no pay notice). */
    private Store.Order trip(String sim, int calltype, boolean done) throws Exception {
        Store.Order o = grabbed(sim, calltype);
        o.destLat = DLAT;
        o.destLon = DLON;
        o.info = "鼓楼";
        o.dest = "南京站";
        // A done trip is FINISH with a 25.5 fare and a freed car, so it lists as 订单完成 and opens
        // the completed-detail page.
        if (done) {
            o.fare = 25.5;
            o.state = OrderState.FINISH;
            o.car.free = true;
        }
        return o;
    }

    private String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private void start(String sim) throws Exception {
        startLoggedIn(sim, LAT, LON);
        waitFor(() -> top() instanceof TMapFragmentOne);
    }

    /** Waits for the list's rows. */
    private ListView rows(int id, int count) throws Exception {
        ListView lv = v(id);
        // The adapter is filled by an asynchronous fetch, so the wait is for the exact row count.
        waitFor(() -> lv.getAdapter().getCount() == count);
        return lv;
    }

    private View row(ListView lv, int i) {
        // A null convertView builds a fresh row on each call; the returned view is not the one on
        // screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void tripDetailRatingAndTrack() throws Exception {
        Store.Order o = trip("13800008001", 0, true);
        start("13800008001");
        menu(R.id.tvMenu_xc);
        View r = row(rows(R.id.lvXc_list, 1), 0);
        assertEquals(o.car.plate, text(r, R.id.tv_carNo));
        assertEquals("订单完成", text(r, R.id.tv_xc_state));
        assertEquals("鼓楼", text(r, R.id.tv_start_val));
        assertEquals("南京站", text(r, R.id.tv_end_val));
        openTrip(0);
        assertTrue(top() instanceof TXcDetailOtherWcFragment);
        waitFor(() -> (o.car.name + "." + o.car.plate).equals(text(R.id.tv_driver_info)));
        // The summary shows two decimals (25.50元), while the detail page below shows one (25.5元).
        assertEquals("25.50元", text(R.id.tv_sum_fee));

        // 评价：未选星不发送，选两星后平台记下等级，评价按钮消失
        click(R.id.btn_pj);
        // With no star chosen nothing is sent.
        waitFor(() -> "请先选择，再评价".equals(lastToast()));
        click(R.id.iv_star2);
        click(R.id.btn_pj);
        // Two stars are stored as level 2; the reopened page later shows that level as 一般 and no
        // rating button.
        waitFor(() -> o.level == 2 && v(R.id.btn_pj).getVisibility() == View.GONE);

        // 行程详情
        click(R.id.tv_run_detail);
        assertTrue(top() instanceof TXcDetailYyFragment);
        assertEquals("25.5元", text(R.id.tv_fee));
        assertEquals("现金", text(R.id.tv_jylx));
        // The text is compared from its first 从 on, ignoring whatever comes before it.
        assertEquals("从鼓楼上车 到南京站下车", text(R.id.tv_desc).substring(text(R.id.tv_desc).indexOf("从")));
        click(R.id.btn_head_back);

        // 历史轨迹：平台的轨迹点成线，播放时车沿线每秒走一点，暂停后停下
        click(R.id.tv_run_his);
        assertTrue(top() instanceof TXcDetailHisFragment);
        AMap map = ((MapView) v(R.id.map)).getMap();
        // The platform's track arrives asynchronously as one 20-point polyline from the start
        // latitude to DLON.
        waitFor(() -> map.getPolylines().size() == 1);
        List<LatLng> pts = map.getPolylines().get(0).getPoints();
        assertEquals(20, pts.size());
        assertEquals(LAT, pts.get(0).latitude, 1e-6);
        assertEquals(DLON, pts.get(19).longitude, 1e-6);
        // The car is the marker whose icon is the taxi drawable; before playback it sits on the
        // first point.
        Marker car = null;
        for (Marker m : map.getMarkers()) {
            if (m.getIcon() != null && m.getIcon().getResId() == R.drawable.icon_taxi) car = m;
        }
        assertEquals(LAT, car.getPosition().latitude, 1e-6);
        click(R.id.btn_play);
        // One second after play the car is on point 2 and the seek bar reads 2.
        pass(1000);
        assertEquals(pts.get(2).latitude, car.getPosition().latitude, 1e-9);
        assertEquals(2, ((SeekBar) v(R.id.seekbar_his)).getProgress());
        // The second click pauses, and three more seconds leave the car on point 2.
        click(R.id.btn_play);
        pass(3000);
        assertEquals(pts.get(2).latitude, car.getPosition().latitude, 1e-9);
        // 一秒内暂停又播放：仍每秒一点
        click(R.id.btn_play);
        pass(500);
        // From point 2, 1.4 s of play split by a quick pause and play ends on point 4, the same
        // two steps that the first second of play made from 0 to 2.
        click(R.id.btn_play);
        click(R.id.btn_play);
        pass(900);
        assertEquals(4, ((SeekBar) v(R.id.seekbar_his)).getProgress());
        // Two backs leave the track page and then the detail page, returning to the trip list for
        // the reopen below.
        click(R.id.btn_head_back);
        click(R.id.btn_head_back);

        // 已评价的行程不能再评价
        openTrip(0);
        waitFor(() -> "评价：一般".equals(text(R.id.tv_nnpj)));
        assertEquals(View.GONE, v(R.id.btn_pj).getVisibility());
    }

    @Test
    public void valetTripsCancelOrTurnDone() throws Exception {
        // The valet trip is seeded after start; calltype 5 that is not done opens the unfinished
        // valet page.
        start("13800008002");
        Store.Order o = trip("13800008002", 5, false);
        menu(R.id.tvMenu_xc);
        openTrip(0);
        assertTrue(top() instanceof TXcDetailDjWwcFragment);
        waitFor(() -> (o.car.name + "." + o.car.plate).equals(text(R.id.tv_driver_info)));
        click(R.id.btn_cancel);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_cancel_yy2).performClick();
        d.findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> top() instanceof TXcListFragment);
        assertEquals(OrderState.PASS_CANCEL, o.state);
        // 返回行程列表时重新获取：该单已取消
        waitFor(() -> "乘客取消".equals(text(row(v(R.id.lvXc_list), 0), R.id.tv_xc_state)));

        // 未完成的代驾单：平台报完成后换成完成页
        Store.Order o2 = trip("13800008002", 5, false);
        // Going back to the map and reopening the list makes a new fetch, which now holds two
        // rows; row 0 is the new unfinished order o2.
        click(R.id.btn_head_back);
        click(R.id.tvMenu_xc);
        rows(R.id.lvXc_list, 2);
        openTrip(0);
        assertTrue(top() instanceof TXcDetailDjWwcFragment);
        Drivers.setState(o2.id, OrderState.FINISH);
        // pass runs inside the predicate, so every poll advances time by 3 s until the page
        // notices FINISH and swaps to the completed valet page.
        waitFor(() -> {
            pass(3000);
            return top() instanceof TXcDetailDjWcFragment;
        });
        waitFor(() -> (o2.car.name + "." + o2.car.plate).equals(text(R.id.tv_driver_info)));
    }

    @Test
    public void couponsAddressesAndWebPages() throws Exception {
        trip("13800008003", 0, true);
        start("13800008003");
        menu(R.id.tvMenu_yhq);
        // Two coupons: a general one worth 10 yuan, and a taxi one at 9折 capped at 5 yuan.
        ListView lv = rows(R.id.lvYhq_list, 2);
        View welcome = row(lv, 0), ticket = row(lv, 1);
        assertEquals("通用", text(welcome, R.id.tvIy_type));
        // Price and unit are separate views, so their texts are joined before comparing.
        assertEquals("10.0￥", text(welcome, R.id.tvIy_price) + text(welcome, R.id.tvIy_unit));
        assertEquals("出租车", text(ticket, R.id.tvIy_type));
        assertEquals("9.0折", text(ticket, R.id.tvIy_price) + text(ticket, R.id.tvIy_unit));
        assertEquals("最高优惠5元", text(ticket, R.id.tvIy_limit));
        click(R.id.btn_head_back);

        // 常用地址：选的家存入数据库，重新打开仍显示
        click(R.id.tvMenu_cydz);
        click(R.id.layout_home);
        assertTrue(top() instanceof TSetUseablePoiFragement);
        ((EditText) v(R.id.etFsp_key)).setText("德基广场");
        ListView poi = (ListView) v(R.id.lvFsp_list);
        waitFor(() -> poi.getAdapter().getCount() > 0);
        // Choosing the first search result sets it as home; idle lets the save and the return to
        // the address page run.
        poi.performItemClick(null, 0, 0);
        idle();
        assertEquals("德基广场", text(R.id.tv_home));
        click(R.id.btn_head_back);
        // Reopening the address page shows the saved value read back, not state left over on the
        // page.
        click(R.id.tvMenu_cydz);
        assertTrue(top() instanceof TCommonFragment);
        assertEquals("德基广场", text(R.id.tv_home));
        click(R.id.btn_head_back);

        click(R.id.tvMenu_jjfs);
        assertEquals("计价方式", text(R.id.txt_info_title));
        // Both web pages are built from the platform's base address; feedback carries the user's
        // number as tel.
        assertEquals(TaxiPlatform.base() + "page/postage", shadowOf((WebView) v(R.id.webview)).getLastLoadedUrl());
        click(R.id.btn_head_back);
        click(R.id.tvMenu_yjfk);
        assertEquals(TaxiPlatform.base() + "page/feedback?tel=13800008003",
                shadowOf((WebView) v(R.id.webview)).getLastLoadedUrl());
        click(R.id.btn_head_back);
        click(R.id.tvMenu_gy);
        assertEquals("版本号：1.22(22)", text(R.id.tv_version));
        click(R.id.btn_head_back);
        // The logo returns straight to the map page.
        click(R.id.ivImt_logo);
        assertTrue(top() instanceof TMapFragmentOne);
    }

    @Test
    public void vehicleCheckServiceAndScan() throws Exception {
        start("13800008004");
        click(R.id.rivFM_kf);
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The service number comes from the platform's servicetel property.
        assertEquals("tel:" + TaxiPlatform.conf.getProperty("servicetel"), call.getDataString());

        // 验车
        click(R.id.rivFM_yanche);
        assertTrue(top() instanceof TYcFragment);
        click(R.id.btnYc_query);
        // An empty plate is refused locally.
        waitFor(() -> "车牌号不能为空".equals(lastToast()));
        ((EditText) v(R.id.etYc_cph)).setText("苏at1001");
        click(R.id.btnYc_query);
        // The plate is typed in lower case and the car is still found.
        waitFor(() -> text(R.id.tvYc_info).contains("所属公司：南京金陵出租汽车公司"));
        assertTrue(text(R.id.tvYc_info).contains("驾驶员：王建国"));
        ((EditText) v(R.id.etYc_cph)).setText("苏Z0000");
        click(R.id.btnYc_query);
        // A plate the platform does not know shows its not-found text in the info view.
        waitFor(() -> "未找到该车辆的认证信息".equals(text(R.id.tvYc_info)));
        click(R.id.btn_head_back);

        // 扫码拼车：本系统的链接显示车辆并载入，其它链接提醒
        String url = "http://127.0.0.1:18080/wxpt/pcyw?t=1&devId=DEV9&yyid=Y7&sjdm=S5&plate=苏A·T1002&k=0&name=李秀英";
        // A link to this system opens the result page, shows its plate, devId and name parameters,
        // and loads the whole link in the page's WebView.
        scan(R.id.tvMenu_smpc, url);
        assertTrue(top() instanceof TPinCheResultFragment);
        assertEquals("苏A·T1002", text(R.id.txt_plate));
        assertEquals("DEV9", text(R.id.txt_devId));
        assertEquals("李秀英", text(R.id.txt_name));
        assertEquals(url, shadowOf((WebView) v(R.id.webView)).getLastLoadedUrl());
        // 空值的参数显示为空
        scan(R.id.tvMenu_smpc, url.replace("李秀英", ""));
        assertTrue(top() instanceof TPinCheResultFragment);
        assertEquals("苏A·T1002", text(R.id.txt_plate));
        assertEquals("", text(R.id.txt_name));
        // A link from elsewhere only raises the reminder toast.
        scan(R.id.tvMenu_smpc, "http://example.com/pay?id=1");
        assertEquals("友情提醒：非本系统生成二维码!", lastToast());
    }

    /** Opens the menu from the page in front and answers the scanner's intent with a link. */
    private void scan(int item, String link) {
        menu(item);
        // The scanner is started for a result with the zxing SCAN action; the link is returned in
        // the SCAN_RESULT extra, and idle lets the page handle it.
        ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", req.intent.getAction());
        shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", link));
        idle();
    }
}
