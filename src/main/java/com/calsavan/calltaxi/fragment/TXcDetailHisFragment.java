/*
 * Plays back the GPS track of a past trip on an AMap map. onCreateView sets up the map and
 * requests the track, choosing the net-car request when velType is NET_CAR. A progress dialog
 * stays up until recvData gets the reply, and recvData is registered only while the page is
 * resumed. A successful reply draws the route with start, end and car markers and enables the play
 * button. The button's selected state means "idle", and hisPlay steps the car marker one point per
 * second through the shared index hisCurrent. The seek bar moves that same index, and
 * dealWindowInfo places the marker, fills its info window and recenters when the point leaves the
 * view.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.calltaxi.dialog.THudProgressDialog;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.client.THGetOrderHisGps;
import com.calsavan.calltaxi.model.http.netclient.THNetGetOrderHisGps;
import com.calsavan.calltaxi.model.http.netserver.THNetGetOrderHisGpsRes;
import com.calsavan.calltaxi.model.http.server.THGetOrderHisGpsRes;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

/**
 * 历史轨迹回放
 */
@SuppressLint("InflateParams")
public class TXcDetailHisFragment extends TBaseFragment implements
		View.OnClickListener, TIRecvData, AMap.InfoWindowAdapter,
		SeekBar.OnSeekBarChangeListener {

	private ImageButton btn_head_back;
	private MapView mapView;
	private SeekBar seekbar_his;
	private Button btn_play;
	protected AMap aMap;
	/**
	 * Last successful track reply; its rows share indexes with the points of polyLines.
	 */
	private THGetOrderHisGpsRes hisGps;
	/**
	 * Index of the point the car marker shows, kept between 0 and hisSum - 1 after every step.
	 */
	private int hisCurrent;
	/**
	 * Number of track rows; the seek bar's maximum is one less, so 5 rows give progress 0 to 4.
	 */
	private int hisSum;
	private PolylineOptions polyLines;
	/**
	 * Car marker moved during playback; it exists only once a non-empty track has been drawn.
	 */
	private Marker markerHis;
	/** Runs the playback steps; a new play and the page's end drop the pending step. */
	private final Handler handler = new Handler();
	/**
	 * A missing key makes getInt return 0, so 1 remains only if reading the arguments throws. Any
	 * value other than NET_CAR asks for the ordinary track.
	 */
	private int velType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_xc_detail_his, null);
		btn_head_back = (ImageButton) view.findViewById(R.id.btn_head_back);
		btn_head_back.setOnClickListener(this);
		seekbar_his = (SeekBar) view.findViewById(R.id.seekbar_his);
		seekbar_his.setOnSeekBarChangeListener(this);
		btn_play = (Button) view.findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		// Play stays inactive until a successful track reply arrives.
		btn_play.setClickable(false);
		mapView = (MapView) view.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用

		// The map is built before the request is sent, so aMap already exists when the reply is
		// drawn.
		initMap();
		httpGetOrderHisGps();
		return view;
	}

	/**
	 * 初始化地图
	 */
	protected void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setInfoWindowAdapter(this);
			UiSettings mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setMyLocationButtonEnabled(true); // true 地图上有定位点
			setUpMap();
			// The view starts at the device's last known position at the default zoom, until a
			// track is shown.
			move2CurrPlace();
		}
	}

	/**
	 * 移动到当前位置
	 */
	private void move2CurrPlace() {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				TMapUtil.getInstance().getLat(), TMapUtil.getInstance()
						.getLon()), TMapUtil.DEF_FD));
	}

	private void setUpMap() {
		aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * HTTP请求历史轨迹
	 */
	private void httpGetOrderHisGps() {
		Bundle bundle = getArguments();
		try {
			// A missing velType key reads as 0, which also selects the ordinary request.
			velType = bundle.getInt("velType");
		} catch (Exception e) {
			TTools.javaErr(e);
		}
		THGetOrderHisGps mThGetOrderHisGps;
		// 车辆类型4为网约车
		if (TaxiEnums.CarType.NET_CAR == velType) {
			mThGetOrderHisGps = new THNetGetOrderHisGps();
		} else {
			mThGetOrderHisGps = new THGetOrderHisGps();
		}
		// Car number, start time and end time from the arguments bound the track the server
		// returns.
		mThGetOrderHisGps.setCph(bundle.getString("carNo"));
		mThGetOrderHisGps.setScsj(bundle.getString("scsj"));
		mThGetOrderHisGps.setXcsj(bundle.getString("xcsj"));
		THttpUtils.getInstance().sendData(mThGetOrderHisGps);
		// The dialog opens after sending and closes only in recvData when a track reply comes
		// back.
		initDialog();
	}

	private void initDialog() {
		THudProgressDialog.getInstance().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_back:
			TPageCtrl.backFragment();
			break;
		case R.id.btn_play:
			dealGpsHisInfo(v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTResume() {
		super.onTResume();
		mapView.onResume();
		// Replies are delivered only while the page is registered here, which is between resume
		// and pause.
		TDataRecvManager.getInstance().addRecver(this);
	}

	@Override
	public void onTPause() {
		super.onTPause();
		mapView.onPause();
		TDataRecvManager.getInstance().removeRecver(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending playback steps are dropped before the map is destroyed, so no step moves a
		// marker on a dead map.
		handler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
	}

	@Override
	public void recvData(Object obj) {
		if (obj != null) {
			// Both reply kinds dismiss the progress dialog and go through the same drawing code.
			if (obj instanceof THGetOrderHisGpsRes) { // 历史轨迹
				THudProgressDialog.getInstance().dismiss();
				dealGetOrderHisGpsInfo((THGetOrderHisGpsRes) obj);
			} else if (obj instanceof THNetGetOrderHisGpsRes) {//网约车历史轨迹
				THudProgressDialog.getInstance().dismiss();
				dealGetOrderHisGpsInfo((THNetGetOrderHisGpsRes) obj);
			}
		}
	}

	/**
	 * 处理历史轨迹信息
	 * 
	 * @param obj
	 */
	private void dealGetOrderHisGpsInfo(THGetOrderHisGpsRes obj) {
		if (obj.isSuccess()) {
			hisGps = obj;
			// Selected means idle, and the label reads "播放"; a click on it starts playback.
			btn_play.setClickable(true);
			btn_play.setSelected(true);
			btn_play.setText("播放");
			hisCurrent = 0;
			// An empty or missing row list enables the button but draws nothing and leaves
			// markerHis unset.
			if (obj.getRows() != null && obj.getRows().size() > 0) {
				hisSum = obj.getRows().size();
				seekbar_his.setMax(hisSum - 1);
				seekbar_his.setProgress(0);
				// 设置线路
				polyLines = new PolylineOptions();
				for (THGetOrderHisGpsRes.TGpsHis mTGpsHis : obj.getRows()) {
					polyLines.add(new LatLng(mTGpsHis.getWd(), mTGpsHis
							.getJd()));
				}
				// The line is a nearly opaque orange-red, 20 pixels wide, drawn along the earth's
				// curve.
				polyLines.geodesic(true).color(Color.argb(250, 240, 100, 50))
						.width(20);
				aMap.addPolyline(polyLines);
				createMarkerInfo(0);
				createMarkerInfo(1);
				// The car marker is added last, so it sits on top of the start marker at point 0.
				markerHis = createMarkerInfo(-1);
				dealWindowInfo();
			}
		} else {
			hisGps = null;
			btn_play.setClickable(false);
		}
	}

	/**
	 * 创建Marker 标记
	 * 
	 * @param type
	 *            0-起始点，1-终点，-1 车
	 * @return Marker标记
	 */
	private Marker createMarkerInfo(int type) {
		MarkerOptions taxiMarkerOptions = new MarkerOptions();
		if (type == 0) { // 起始点
			taxiMarkerOptions.position(polyLines.getPoints().get(0));
			taxiMarkerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_start));
		} else if (type == 1) { // 终点
			taxiMarkerOptions.position(polyLines.getPoints().get(
					polyLines.getPoints().size() - 1));
			taxiMarkerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_end));
		} else if (type == -1) { // 车
			taxiMarkerOptions.position(polyLines.getPoints().get(0));
			taxiMarkerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_taxi));
		}
		return aMap.addMarker(taxiMarkerOptions);
	}

	/**
	 * 处理历史轨迹
	 * 
	 * @param v
	 */
	private void dealGpsHisInfo(View v) {
		// A click in the idle state starts playback. A click during playback returns to idle, and
		// the running step then sees the selected flag and stops.
		if (v.isSelected()) {
			btn_play.setText("暂停");
			btn_play.setSelected(false);
			hisPlay();
		} else {
			btn_play.setText("播放");
			btn_play.setSelected(true);
		}
	}

	/**
	 * 历史轨迹播放
	 */
	private void hisPlay() {
		// The Handler is created on the UI thread, so each step runs there. Pausing stops the loop
		// at its next tick; playing again drops that tick, so one loop runs.
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!btn_play.isSelected()) {
					// The first step runs at once, so playback shows point 1 first; point 0 is
					// already where the marker starts.
					hisCurrent++;
					seekbar_his.setProgress(hisCurrent);
					// With 3 points the steps show 1 and 2; the next tick reaches 3, equal to
					// hisSum, and playback resets to point 0 and idle.
					if (hisCurrent >= hisSum) {
						hisCurrent = 0;
						btn_play.setText("播放");
						btn_play.setSelected(true);
						seekbar_his.setMax(hisSum - 1);
						seekbar_his.setProgress(0);
					} else {
						dealWindowInfo();
						// Each step schedules the next one second later, as long as playback has
						// not been stopped.
						handler.postDelayed(this, 1000);
					}
				}
			}
		});
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null from both methods leaves AMap's default info window, which shows the
		// title and snippet set in dealWindowInfo.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Dragging sets the shared index, so a running playback continues from the chosen point.
		hisCurrent = seekBar.getProgress();
		if (hisCurrent >= hisSum) {
			hisCurrent = 0;
			btn_play.setText("播放");
			btn_play.setSelected(true);
			seekbar_his.setMax(hisSum - 1);
			seekbar_his.setProgress(0);
		} else {
			dealWindowInfo();
		}
	}

	private void dealWindowInfo() {
		// Rotation is the negated heading of the row, and the position comes from the polyline
		// point with the same index.
		markerHis.setRotateAngle(-hisGps.getRows().get(hisCurrent).getFx());
		markerHis.setPosition(polyLines.getPoints().get(hisCurrent));
		markerHis.setTitle(String.format("时间：%s", hisGps.getRows()
				.get(hisCurrent).getSj()));
		markerHis.setSnippet(String.format("速度：%s (km/h)", hisGps.getRows()
				.get(hisCurrent).getSd()));
		markerHis.showInfoWindow();
		// 当前点超出可视范围时移动地图
		LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
		// The camera moves only when the point lies outside the visible bounds on any side.
		// changeLatLng recenters on it and keeps the zoom.
		if (latLngBounds.northeast.latitude < polyLines.getPoints()
				.get(hisCurrent).latitude
				|| latLngBounds.northeast.longitude < polyLines.getPoints()
						.get(hisCurrent).longitude
				|| polyLines.getPoints().get(hisCurrent).latitude < latLngBounds.southwest.latitude
				|| polyLines.getPoints().get(hisCurrent).longitude < latLngBounds.southwest.longitude) {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(polyLines
					.getPoints().get(hisCurrent)));
		}
	}

}
