/*
 * Order panel on the map page: the pickup follows the map centre and is named by reverse
 * geocoding, the destination comes from a search page, and a chosen time makes a reservation. When
 * both ends are known it asks GetEstimatedMoney for a fare. The call and reserve buttons send HTTP
 * orders whose replies come back through recvData. A successful immediate order shows a countdown
 * while the order status is polled. A grab opens the order page, and a cancel or timeout sends a
 * cancel request.
 */
package com.calsavan.calltaxi.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.TDaojishiDialog;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.db.model.TDBMapSearchWords;
import com.calsavan.calltaxi.db.model.TJPlaceData;
import com.calsavan.calltaxi.fragment.TCurrOrderFragment;
import com.calsavan.calltaxi.fragment.TNetCurrOrderFragment;
import com.calsavan.calltaxi.fragment.TSearhPoiFragement;
import com.calsavan.calltaxi.logic.TGetOrderStatus;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.client.THCancelOrderByOrderId;
import com.calsavan.calltaxi.model.http.client.THSendDaijiaOrder;
import com.calsavan.calltaxi.model.http.client.THSendImmOrder;
import com.calsavan.calltaxi.model.http.client.THSendPreOrder;
import com.calsavan.calltaxi.model.http.netclient.THNetCancelOrderByOrderId;
import com.calsavan.calltaxi.model.http.netclient.THNetSendImmOrder;
import com.calsavan.calltaxi.model.http.netclient.THNetSendPreOrder;
import com.calsavan.calltaxi.model.http.server.TAHttpJsonRes;
import com.calsavan.calltaxi.model.http.server.THCancelOrderByOrderIdRes;
import com.calsavan.calltaxi.model.http.server.THGetDaijiaMoneyRes;
import com.calsavan.calltaxi.model.http.server.THGetEstimatedCostRes;
import com.calsavan.calltaxi.model.http.server.THQueryCallCarResultByOrderIdRes;
import com.calsavan.calltaxi.model.http.server.THSendDaijiaOrderRes;
import com.calsavan.calltaxi.model.http.server.THSendImmOrderRes;
import com.calsavan.calltaxi.model.http.server.THSendPreOrderRes;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.calsavan.calltaxi.view.tools.GetEstimatedMoney;
import com.brasania.xtxbtaxiapp.hl.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 地图页的下单面板：上车地点(地图中心)、目的地、预约时间、预估费用,立即用车与预约用车
 * 订单类型：0 出租车立即, 1 出租车预约, 5 代驾, 6 网约车立即, 7 网约车预约
 */
public class TSendOrderView extends LinearLayout implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener {
	private TBaseFragment baseFragment = null;
	private int carType = 1; // 1 出租车, 2 网约车, 3 代驾
	/**
	 * Order type code sent as calltype and used for the fare; setCarType, each button press and
	 * chooseTime overwrite it, so it reflects whichever ran last.
	 */
	private int currOrderType = 0;

	private TextView tvVso_start, tvVso_dest, tvVso_time, tvVso_money;
	private View rivFM_call;

	/**
	 * 0 means no pickup yet; the checks multiply the two coordinates, so a zero in either one also
	 * counts as unknown.
	 */
	private double startLat, startLon;
	/**
	 * Address from the last successful reverse geocode, sent as the order's info.
	 */
	private String startText = "";
	private TJPlaceData dest = null;
	private String orderTime = null; // yyyy-MM-dd HH:mm

	// 等待司机抢单的订单
	private int waitOrderId = 0;
	/**
	 * Captured when the order is placed, so the cancel request and the order page match that order
	 * even if currOrderType changes later.
	 */
	private int waitOrderType = 0;
	private TDaojishiDialog daojishiDialog = null;

	/**
	 * Created once per view with this view as listener, so lookup results arrive in
	 * onRegeocodeSearched.
	 */
	private final GeocodeSearch geocodeSearch;

	public TSendOrderView(Context context) {
		this(context, null);
	}

	public TSendOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout is inflated into this LinearLayout itself, so the ids below are looked up
		// among its own children.
		LayoutInflater.from(context).inflate(R.layout.v_send_order, this);
		tvVso_start = (TextView) findViewById(R.id.tvVso_start);
		tvVso_dest = (TextView) findViewById(R.id.tvVso_dest);
		tvVso_time = (TextView) findViewById(R.id.tvVso_time);
		tvVso_money = (TextView) findViewById(R.id.tvVso_money);
		rivFM_call = findViewById(R.id.rivFM_call);
		tvVso_dest.setOnClickListener(this);
		tvVso_time.setOnClickListener(this);
		rivFM_call.setOnClickListener(this);
		findViewById(R.id.rivFM_yuyue).setOnClickListener(this);
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	public void setBaseFragment(TBaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}

	public void setCurrOrderType(int currOrderType) {
		this.currOrderType = currOrderType;
	}

	/** 切换车型：立即单类型,代驾无立即用车 */
	public void setCarType(int carType) {
		this.carType = carType;
		// Picks the immediate type for the car: 1 gives 0, 2 gives 6, and any other code, e.g. 3,
		// gives 5.
		currOrderType = 1 == carType ? 0 : 2 == carType ? 6 : 5;
		// init hides the call button for code 3 before the fare is refreshed with the new type.
		init();
		getMoney();
	}

	public void setaMap(AMap aMap) {
		// Seeds the pickup from the map's current camera instead of waiting for the map to move.
		if (null != aMap.getCameraPosition()) {
			onCameraChangeFinish(aMap.getCameraPosition());
		}
	}

	public void init() {
		rivFM_call.setVisibility(3 == carType ? View.GONE : View.VISIBLE);
	}

	/** 上车地点随地图中心,名称由逆地理编码得到 */
	public void onCameraChangeFinish(CameraPosition position) {
		// A missing target or a zero coordinate is ignored, and the earlier pickup stays in place.
		if (null == position.target || 0 == position.target.latitude * position.target.longitude) {
			return;
		}
		startLat = position.target.latitude;
		startLon = position.target.longitude;
		tvVso_start.setText("正在获取上车地点...");
		// Asynchronous lookup with radius 200 around the point in the AMAP coordinate type; the
		// address arrives in onRegeocodeSearched.
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(startLat, startLon), 200,
				GeocodeSearch.AMAP));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
		if (TMapUtil.RES_SUCCESS == errorCode && null != result && null != result.getRegeocodeAddress()) {
			startText = result.getRegeocodeAddress().getFormatAddress();
			tvVso_start.setText(startText);
			// The fare is refreshed only once the address has arrived, and only if a destination
			// is set too.
			getMoney();
		} else {
			tvVso_start.setText("获取上车地点失败");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int errorCode) {
	}

	/** 起点与目的地都有时获取预估费用 */
	private void getMoney() {
		// Needs both a destination and a known pickup; otherwise the fare shown stays as it was.
		if (null == dest || 0 == startLat * startLon) {
			return;
		}
		// The estimator is a shared instance, so every setting is applied again before each
		// request, including orderTime, which is null until a time is chosen.
		GetEstimatedMoney money = GetEstimatedMoney.getInstance();
		money.setTvIp_money(tvVso_money);
		money.setOrderTime(orderTime);
		// Car codes 1, 2 and any other value map to TAXI, NET_CAR and DAIJIA.
		money.setVeltype(1 == carType ? TaxiEnums.CarType.TAXI
				: 2 == carType ? TaxiEnums.CarType.NET_CAR : TaxiEnums.CarType.DAIJIA);
		money.setEstimatedMoneyValue(startLat, startLon, dest.getLat(), dest.getLon(), currOrderType);
		money.getEstimatedMoney();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvVso_dest:
				TSearhPoiFragement fragment = new TSearhPoiFragement();
				fragment.setOnSearchPoi(new TSearhPoiFragement.TISearchPoiCallBack() {
					@Override
					public void onChoosePoi(TDBMapSearchWords poi) {
						// The chosen search entry is converted to place data whose title and
						// coordinates become the destination.
						dest = poi.getRealData();
						tvVso_dest.setText(dest.getTitle());
						// 新的目的地立即估价
						GetEstimatedMoney.getInstance().setLastGetEstimatedFreeTime(0);
						getMoney();
					}
				});
				// The callback above runs later, when the search page reports a choice.
				TPageCtrl.addFragment(fragment);
				break;
			case R.id.tvVso_time:
				chooseTime();
				break;
			case R.id.rivFM_call:
				// The call button is hidden for code 3, so only 0 or 6 is set here.
				currOrderType = 2 == carType ? 6 : 0;
				if (checkPlace()) {
					// THNetSendImmOrder is a THSendImmOrder, so one fillOrder serves both.
					THSendImmOrder order = 6 == currOrderType ? new THNetSendImmOrder() : new THSendImmOrder();
					THttpUtils.getInstance().sendData(fillOrder(order));
				}
				break;
			case R.id.rivFM_yuyue:
				// Reservation type per car: 1 gives 1, 2 gives 7, and any other code gives 5.
				currOrderType = 1 == carType ? 1 : 2 == carType ? 7 : 5;
				if (checkPlace()) {
					// Checked after the places, so a missing place is reported before a missing
					// time.
					if (null == orderTime) {
						ToastUtils.getInstance().showToast("时间为空,请选择时间");
						return;
					}
					// THSendPreOrder and its daijia and net subclasses are all THSendImmOrder,
					// which lets fillOrder fill them too.
					THSendPreOrder order = 5 == currOrderType ? new THSendDaijiaOrder()
							: 7 == currOrderType ? new THNetSendPreOrder() : new THSendPreOrder();
					// Removes every non-digit from yyyy-MM-dd HH:mm, leaving the 12 digits
					// yyyyMMddHHmm, then appends 00 as seconds for a 14-digit value.
					order.setOrdertime(orderTime.replaceAll("[^\\d]", "") + "00");
					THttpUtils.getInstance().sendData(fillOrder(order));
				}
				break;
			default:
				break;
		}
	}

	private boolean checkPlace() {
		// The pickup is checked first; its coordinates are set before the address lookup finishes,
		// so this check does not wait for the address.
		if (0 == startLat * startLon) {
			ToastUtils.getInstance().showToast("正在获取上车地点,请稍候");
			return false;
		}
		if (null == dest) {
			ToastUtils.getInstance().showToast("请选择目的地");
			return false;
		}
		return true;
	}

	private THSendImmOrder fillOrder(THSendImmOrder order) {
		// Fields shared by every order kind; info carries the pickup address text.
		order.setMobilenumber(TGlobalData.sim);
		order.setCalltype(currOrderType);
		order.setInfo(startText);
		order.setmLatitude(startLat);
		order.setmLongitude(startLon);
		order.setDest(dest.getTitle());
		order.setDestlat(dest.getLat());
		order.setDestlng(dest.getLon());
		return order;
	}

	/** 预约时间：选时分,早于现在则为明天 */
	private void chooseTime() {
		// Captured when the dialog opens, so the picked time is compared with that moment and not
		// with the moment of picking.
		final Calendar now = Calendar.getInstance();
		new TimePickerDialog(baseFragment.getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Starts from today's date with the current seconds, so only the hour and minute
				// come from the picker.
				Calendar time = Calendar.getInstance();
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
				// Example: with the dialog opened at 22:10, picking 07:30 gives 07:30 the next
				// day, while picking 22:10 stays today because its seconds are read later than
				// now's.
				if (time.before(now)) {
					time.add(Calendar.DAY_OF_MONTH, 1);
				}
				orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time.getTime());
				tvVso_time.setText(orderTime);
				// Choosing a time switches the panel to the car's reservation type.
				currOrderType = 1 == carType ? 1 : 2 == carType ? 7 : 5;
				// As for a new destination, the last-estimate time is zeroed before the fare is
				// refreshed.
				GetEstimatedMoney.getInstance().setLastGetEstimatedFreeTime(0);
				getMoney();
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
	}

	public void recvData(Object obj) {
		// HTTP replies are dispatched by type; any other type falls through and is ignored.
		if (obj instanceof THGetEstimatedCostRes) {
			THGetEstimatedCostRes res = (THGetEstimatedCostRes) obj;
			showMoney(res.isSuccess(), res.getMoney(), res.getMsg());
		} else if (obj instanceof THGetDaijiaMoneyRes) {
			THGetDaijiaMoneyRes res = (THGetDaijiaMoneyRes) obj;
			showMoney(res.isSuccess(), res.getMoney(), res.getMsg());
		} else if (obj instanceof THSendImmOrderRes) {
			THSendImmOrderRes res = (THSendImmOrderRes) obj;
			if (res.isSuccess()) {
				waitCar(res.getOrderid());
			} else {
				ToastUtils.getInstance().showToast(res.getMsg());
			}
		} else if (obj instanceof THSendPreOrderRes || obj instanceof THSendDaijiaOrderRes
				|| obj instanceof THCancelOrderByOrderIdRes) {
			// These three reply types are all TAHttpJsonRes, and only their message is shown.
			ToastUtils.getInstance().showToast(((TAHttpJsonRes) obj).getMsg());
		} else if (obj instanceof THQueryCallCarResultByOrderIdRes) {
			THQueryCallCarResultByOrderIdRes res = (THQueryCallCarResultByOrderIdRes) obj;
			// Acts only while an order is waiting, only for that same order id, and only once it
			// is grabbed; other states keep the countdown running.
			if (0 != waitOrderId && res.getOrderid() == waitOrderId
					&& TaxiEnums.OrderState.GRABBED == res.getOrderstate()) {
				intoOrder();
			}
		}
	}

	private void showMoney(boolean isSuccess, double money, String msg) {
		tvVso_money.setVisibility(View.VISIBLE);
		// One decimal with Locale.CHINA, e.g. 23.46 shows as 预估费用约23.5元; on failure the reply's
		// message is shown instead.
		tvVso_money.setText(isSuccess ? String.format(Locale.CHINA, "预估费用约%.1f元", money) : msg);
	}

	/** 倒计时等待司机抢单,同时查询订单状态;取消或计时结束则取消订单 */
	private void waitCar(int orderId) {
		// Saved before the dialog opens, so the cancel callback and intoOrder both refer to this
		// order.
		waitOrderId = orderId;
		waitOrderType = currOrderType;
		daojishiDialog = new TDaojishiDialog(TGlobalData.context);
		daojishiDialog.setAdd(false);
		daojishiDialog.setMlCount(600); // 60秒
		daojishiDialog.setOnCancel(new TDaojishiDialog.TIOnCancel() {
			@Override
			public void onTCancel(Dialog dialog) {
				// Tells a timeout, where the count has run down to zero, apart from a user cancel;
				// the cancel reason sent depends on it.
				boolean isTimeout = daojishiDialog.getMlCount() <= 0;
				dialog.dismiss();
				// Polling stops before the cancel request, and waitOrderId is zeroed below, so no
				// later status reply can open the order page.
				TGetOrderStatus.getInstance().stopHttpGetOrderInfo();
				// Type 6 cancels through the net-car request; every other type uses the taxi
				// request.
				THCancelOrderByOrderId cancel = 6 == waitOrderType ? new THNetCancelOrderByOrderId()
						: new THCancelOrderByOrderId();
				cancel.setOrderId(waitOrderId);
				cancel.setCancelres(isTimeout ? "无车应答" : "乘客取消");
				THttpUtils.getInstance().sendData(cancel);
				waitOrderId = 0;
			}
		});
		daojishiDialog.show();
		// Polling starts after the dialog is shown; recvData watches the replies for this id.
		TGetOrderStatus.getInstance().startHttpGetOrderInfo(orderId);
	}

	/** 司机已抢单：进入订单跟踪 */
	private void intoOrder() {
		// The dialog and polling end first, which closes the waiting state before the new page
		// opens.
		daojishiDialog.dismiss();
		TGetOrderStatus.getInstance().stopHttpGetOrderInfo();
		// Same choice as the cancel path: type 6 opens the net-car order page.
		TBaseFragment fragment = 6 == waitOrderType ? new TNetCurrOrderFragment() : new TCurrOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", waitOrderId);
		fragment.setArguments(bundle);
		// Cleared only after the id is put in the bundle and before the page opens, so any further
		// status replies are ignored.
		waitOrderId = 0;
		TPageCtrl.addFragment(fragment);
	}
}
