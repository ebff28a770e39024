/*
 * Shows a passenger's live taxi order: driver details, order status, a map with taxi and passenger
 * markers, a pickup-time estimate, and the boarding, carpool and cancel actions. While the page is
 * resumed it registers with TDataRecvManager and starts TGetOrderStatus for orderId. Every object
 * handed to recvData is dispatched by its type, and a full order reply replaces currOrder and runs
 * updOrderInfo, which refreshes labels, button visibility and both markers. In state GRABBED,
 * getPassTime starts an asynchronous driving-route search whose listener writes the estimate into
 * carTime and the taxi marker title. Action buttons send HTTP requests whose replies return
 * through recvData, and stopping while the activity is hidden raises a notification that resuming
 * cancels.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.CallTaxiActivity;
import com.calsavan.calltaxi.dialog.TDialogCancelOrder;
import com.calsavan.calltaxi.dialog.THudProgressDialog;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.TGetOrderStatus;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.client.THCancelOrderByOrderId;
import com.calsavan.calltaxi.model.http.client.THPassUp;
import com.calsavan.calltaxi.model.http.client.THSetCarPoolDirection;
import com.calsavan.calltaxi.model.http.server.THCancelOrderByOrderIdRes;
import com.calsavan.calltaxi.model.http.server.THPassUpRes;
import com.calsavan.calltaxi.model.http.server.THQueryCallCarResultByOrderIdRes;
import com.calsavan.calltaxi.model.http.server.THSetCarPoolDirectionRes;
import com.calsavan.calltaxi.model.udp.server.T83NoticeOrderStatus;
import com.calsavan.calltaxi.model.udp.server.T88RealCost;
import com.calsavan.calltaxi.notification.CustomNotification;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.calsavan.calltaxi.widgets.TExpandView;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.Arrays;

/**
 * 功能：订单跟踪
 */
public class TCurrOrderFragment extends TBaseFragment implements View.OnClickListener, TIRecvData, LocationSource, TExpandView.TIExpViewClickListener {

    protected ImageButton btn_head_back;
    protected Button iv_phone_call;

    //界面

    protected ImageView iv_male;
    protected TextView tvFco_name;
    protected TextView tvFco_sy;
    protected TextView tvFco_hpl;
    protected TextView tvFco_zj;
    protected TextView tvFco_status;
    protected TextView tvFco_cph;
    protected TextView tvFco_cx;
    protected TextView tvFco_gs;
    //动态显示预估费用
    protected TextView tvDynamicDisplayMoney;

    /**
     * Order being tracked, read from the "orderId" fragment argument; while it is 0, recv ignores
     * every status push.
     */
    protected int orderId = 0;
    /**
     * Latest full order reply, null until the first one arrives; status pushes patch its state and
     * car coordinates in place.
     */
    protected THQueryCallCarResultByOrderIdRes currOrder = null;

    protected AMap aMap = null;
    protected MapView mapView = null;

    protected TExpandView tevFco_cancel = null;
    protected TExpandView tevFco_pinche = null;
    protected TExpandView tevFco_up = null;

    protected TDialogCancelOrder dialogCancel = null;

    /**
     * Collects driver and fare details while the page runs, is shown from onStop when the activity
     * is hidden, and is cancelled again in onTResume.
     */
    protected CustomNotification notification = new CustomNotification();

    /**
     * Works as a created-once flag: addDriver2Map builds taxiMarker only while this is null and
     * afterwards just moves the existing marker.
     */
    private MarkerOptions taxiMarkerOptions = null;
    private Marker taxiMarker;
    /**
     * Same pattern for the passenger: non-null means selfMarker already exists.
     */
    private MarkerOptions selfPos = null;//自己位置标记
    private Marker selfMarker;

    /**
     * Car position the last route search was started for. getPassTime starts a new search only
     * when the reported position differs, so repeated updates with a stationary car start no extra
     * query; starting at 0 lets the first real position trigger one.
     */
    protected double lastCarLat = 0;
    protected double lastCarLon = 0;

    protected RouteSearch routeSearch = null;
    protected RouteSearch.DriveRouteQuery query = null;
    /**
     * Pickup estimate from the last accepted route result, empty until then; addDriver2Map uses it
     * as a title only when non-empty.
     */
    protected String carTime = "";
    /**
     * Time of the last accepted route result; later results arriving within 1500 ms of it are
     * dropped. Starting at 0, the first result always passes.
     */
    protected long lastCalTime = 0;
    /**
     * Receives the driving searches started in getPassTime; only the drive callback does work, the
     * others are empty or just log.
     */
    protected RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errCode) {
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errCode) {
            // 1000 表示路径规划成功
            if (TMapUtil.RES_SUCCESS != errCode) {
                ToastUtils.getInstance().showToast("路径规划失败：" + errCode);
            } else if (System.currentTimeMillis() - lastCalTime <= 1500) {
                ToastUtils.getInstance().showToast("请勿频繁获取");
            } else {
                if (null == result) {
                    TTools.javaErr();
                } else {
                    // Durations of all returned paths are summed in seconds, then divided by 60
                    // with integer division: paths of 300 s and 90 s give 390 / 60 = 6 minutes. A
                    // total under 60 s, or no paths at all, gives 0, which is raised to 1 so the
                    // estimate never reads zero minutes.
                    long time = 0;
                    if (null != result.getPaths() && result.getPaths().size() > 0) {
                        for (DrivePath path : result.getPaths()) {
                            time += path.getDuration();
                        }
                    }
                    time = time / 60;
                    if (time <= 0)
                        time = 1;
                    carTime = "预计" + time + "分钟接驾";
                    // The text is also kept in carTime, so later addDriver2Map calls keep showing
                    // it while the order stays GRABBED.
                    if (null != taxiMarker) {
                        taxiMarker.setTitle(carTime);
                        taxiMarker.showInfoWindow();
                    }
                    lastCalTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult result, int errCode) {
            TTools.javaDeb("onBusRouteSearched" + errCode);
        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int errCode) {
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so no layout parameters from the container are applied.
        view = inflater.inflate(R.layout.f_curr_order, null);

        btn_head_back = (ImageButton) view.findViewById(R.id.btn_head_back);
        btn_head_back.setOnClickListener(this);
        iv_phone_call = (Button) view.findViewById(R.id.iv_phone_call);
        iv_phone_call.setOnClickListener(this);
        //查找控件
        iv_male = (ImageView) view.findViewById(R.id.iv_male);
        tvFco_name = (TextView) view.findViewById(R.id.tvFco_name);
        tvFco_sy = (TextView) view.findViewById(R.id.tvFco_sy);
        tvFco_hpl = (TextView) view.findViewById(R.id.tvFco_hpl);
        tvFco_zj = (TextView) view.findViewById(R.id.tvFco_zj);
        tvFco_status = (TextView) view.findViewById(R.id.tvFco_status);
        tvFco_cph = (TextView) view.findViewById(R.id.tvFco_cph);
        tvFco_cx = (TextView) view.findViewById(R.id.tvFco_cx);
        tvFco_gs = (TextView) view.findViewById(R.id.tvFco_gs);

        //动态显示预估费用
        tvDynamicDisplayMoney = (TextView) view.findViewById(R.id.tv_dynamic_displaymoney);

        mapView = (MapView) view.findViewById(R.id.mapFco_map);
        // The AMap MapView must receive the fragment lifecycle calls; this call and the onResume,
        // onPause, onSaveInstanceState and onDestroy forwards below supply them.
        mapView.onCreate(savedInstanceState);
        initMap();//地图初始化

        tevFco_cancel = (TExpandView) view.findViewById(R.id.tevFco_cancel);
        tevFco_pinche = (TExpandView) view.findViewById(R.id.tevFco_pinche);
        tevFco_up = (TExpandView) view.findViewById(R.id.tevFco_up);
        tevFco_cancel.setOnExpClickListener(this);
        tevFco_pinche.setOnExpClickListener(this);
        tevFco_up.setOnExpClickListener(this);

        // A missing "orderId" key yields 0 from getInt, which makes recv drop every status push.
        orderId = getArguments().getInt("orderId");

        // The progress HUD stays up until updOrderInfo receives a non-null order.
        THudProgressDialog.getInstance().show();
        return view;
    }

    /**
     * Runs on every full order reply and every matching status push. It refreshes text, lets
     * showButton set default button visibility, then narrows it by state, then moves the markers
     * and may start a route search; the switch must come after showButton to override its
     * defaults.
     */
    private void updOrderInfo() {
        if (null == currOrder) {
            TTools.javaErr();
        } else {
            THudProgressDialog.getInstance().dismiss();
            if ("女".equals(currOrder.getSex())) {
                iv_male.setImageResource(R.drawable.female);
            } else {
                iv_male.setImageResource(R.drawable.male);
            }
            tvFco_name.setText(currOrder.getName() + "");
            tvFco_cph.setText("车牌号:" + currOrder.getCarno());
            // An unknown vehicle type makes the map lookup return null, which string concatenation
            // prints as "null".
            tvFco_cx.setText("车型:" + TaxiEnums.mapCarType.get(currOrder.getVeltype()));
            tvFco_gs.setText("公司:" + currOrder.getOwnername());
            String empCode = currOrder.getEmpcode();
            // Codes of 9 or more characters keep their first 4 and last 5 characters with the
            // middle masked: an 18-character code becomes 4 + 9 masked + 5 characters, and a
            // 9-character code gets an empty mask and is shown whole. Null or shorter codes show
            // nothing.
            if (null != empCode && empCode.length() >= 9) {
                // 证件号中间部分用 * 遮盖
                byte[] mask = new byte[empCode.length() - 9];
                Arrays.fill(mask, (byte) 42);
                empCode = empCode.substring(0, 4) + new String(mask) + empCode.substring((empCode.length() - 5));
            } else {
                empCode = "";
            }
            tvFco_zj.setText("证件号:" + empCode);
            tvFco_sy.setText(String.format("完成%d笔/爽约%d次", currOrder.getOrdercount(), currOrder.getCancelcount()));
            // The rate is printed with one decimal followed by a percent sign, so 98.5 becomes
            // 98.5%.
            tvFco_hpl.setText(String.format("好评率%.1f%%", currOrder.getPraiserate()));
            int orderStatus = currOrder.getOrderstate();
            // States missing from mapOrderState leave the status label empty instead of printing
            // null.
            String sStatus = TaxiEnums.mapOrderState.get(orderStatus);
            if (null != sStatus) {
                tvFco_status.setText(sStatus);
            } else {
                tvFco_status.setText("");
            }
            showButton();
            // Cancelled and timed-out orders close the page with a toast. ARRIVE_DEST hides every
            // action button, RUNNING hides boarding and cancel, and DRIVER_ARRIVE forces boarding
            // visible.
            switch (orderStatus) {
                case TaxiEnums.OrderState.CENTER_CANCEL:
                case TaxiEnums.OrderState.PASS_CANCEL:
                case TaxiEnums.OrderState.DRIVER_CANCEL:
                case TaxiEnums.OrderState.TIME_OUT:
                case TaxiEnums.OrderState.DISPATCH_CANCEL:
                {
                    ToastUtils.getInstance().showToast("中心取消了订单");
                    TPageCtrl.backFragment();
                }
                break;
                case TaxiEnums.OrderState.ARRIVE_DEST: {
                    tevFco_up.setVisibility(View.GONE);
                    tevFco_cancel.setVisibility(View.GONE);
                    tevFco_pinche.setVisibility(View.GONE);
                }
                break;
                case TaxiEnums.OrderState.RUNNING: {
                    tevFco_up.setVisibility(View.GONE);
                    tevFco_cancel.setVisibility(View.GONE);
                }
                break;
                case TaxiEnums.OrderState.DRIVER_ARRIVE:
                	tevFco_up.setVisibility(View.VISIBLE);
                	break;
			default:
				break;
            }
            // Markers are placed before getPassTime, so the taxi marker already exists when
            // getPassTime sets its title or starts a search.
            addDriver2Map();
            addSelf2Map();
            getPassTime();
        }
    }

    /**
     * Sets default visibility before updOrderInfo applies state rules: carpool needs loaded base
     * data with a share flag other than 1 and is hidden when base data is missing, cancel is set
     * visible, and boarding is hidden for order type 1. It reads currOrder directly, so the order
     * must be loaded first.
     */
    protected void showButton() {
        //拼车标志不为1时才显示拼车按钮
        if ((TGlobalData.baseData != null && 1 != TGlobalData.baseData.getShareTaxiFlag())) {
            tevFco_pinche.setVisibility(View.VISIBLE);
        } else {
            tevFco_pinche.setVisibility(View.GONE);
        }
        //订单类型不为1时才显示上车按钮
        tevFco_cancel.setVisibility(View.VISIBLE);
        if (1 != currOrder.getOrdertype()) {
            tevFco_up.setVisibility(View.VISIBLE);
        } else {
            tevFco_up.setVisibility(View.GONE);
        }
    }

    /**
     * 设置司机位置
     */
    protected void addDriver2Map() {
        // First call: create the options at the car position, add the marker, and open its info
        // window only if an estimate title was set.
        if (null == taxiMarkerOptions) {
            taxiMarkerOptions = new MarkerOptions();
            taxiMarkerOptions.position(new LatLng(currOrder.getCarLatitude(), currOrder.getCarLongitude()));
            taxiMarkerOptions.draggable(true);
            taxiMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_poi));

            // The pickup estimate becomes the title only in state GRABBED and only once a route
            // result has filled carTime.
            if (null != carTime && carTime.length() > 0
                    && TaxiEnums.OrderState.GRABBED == currOrder.getOrderstate()) {
                taxiMarkerOptions.title(carTime);
                taxiMarker = aMap.addMarker(taxiMarkerOptions);
                taxiMarker.showInfoWindow();
            } else {
                taxiMarker = aMap.addMarker(taxiMarkerOptions);
            }
        } else {
            // Later calls move the existing marker and reopen its info window; the title is
            // replaced only in GRABBED, otherwise it keeps what getPassTime last set.
            if (null != carTime && carTime.length() > 0
                    && TaxiEnums.OrderState.GRABBED == currOrder.getOrderstate()) {
                taxiMarker.setTitle(carTime);
            }
            taxiMarker.setPosition(new LatLng(currOrder.getCarLatitude(), currOrder.getCarLongitude()));
            taxiMarker.setVisible(true);
            taxiMarker.showInfoWindow();
        }
    }

    /**
     * 设置自己位置
     */
    protected void addSelf2Map() {
        // Created once at TMapUtil's current position; later calls move it to TMapUtil's newest
        // position.
        if (selfPos == null) {
            selfPos = new MarkerOptions();
            selfPos.position(new LatLng(TMapUtil.getInstance().getLat(),
                    TMapUtil.getInstance().getLon()));
            selfPos.icon(BitmapDescriptorFactory.fromResource(R.drawable.curr_point));

            selfMarker = aMap.addMarker(selfPos);
        } else {
            selfMarker.setPosition(new LatLng(TMapUtil.getInstance().getLat(),
                    TMapUtil.getInstance().getLon()));
            selfMarker.setVisible(true);
            selfMarker.showInfoWindow();
        }
    }

    /**
     * Decides what the taxi marker title shows and, in GRABBED, whether a new driving route to the
     * passenger must be computed.
     */
    private void getPassTime() {
        if (null != currOrder) {
            // Outside state GRABBED the marker title shows the status text instead of a time
            // estimate.
            // That text may be null for a state missing from mapOrderState.
            if (TaxiEnums.OrderState.GRABBED != currOrder.getOrderstate()) {
                if (null != taxiMarker) {
                    taxiMarker.setTitle(TaxiEnums.mapOrderState.get(currOrder.getOrderstate()));
                }
            } else {
                // The product is zero whenever any of the four coordinates is zero, so one unset
                // coordinate skips the search; a car latitude of 0 with the other three set gives
                // 0.0 and nothing is queried.
                if (0.0 != currOrder.getmLatitude() * currOrder.getmLongitude()
                        * currOrder.getCarLatitude() * currOrder.getCarLongitude()) {
                    if (null != taxiMarker) {
                        TTools.javaDeb("-------------" + lastCarLat + "---" + currOrder.getCarLatitude());
                        if (lastCarLat != currOrder.getCarLatitude() || lastCarLon != currOrder.getCarLongitude()) {
                            lastCarLat = currOrder.getCarLatitude();
                            lastCarLon = currOrder.getCarLongitude();
                            // The title reads "..." until the asynchronous result arrives and the
                            // listener replaces it.
                            taxiMarker.setTitle("...");
                            taxiMarker.setVisible(true);
                            taxiMarker.showInfoWindow();
                            // A new RouteSearch is built for each query from the global context
                            // and given the shared listener.
                            routeSearch = new RouteSearch(TGlobalData.context);
                            routeSearch.setRouteSearchListener(onRouteSearchListener);
                            // 计算司机到乘客的驾车路线
                            LatLonPoint carPos = new LatLonPoint(currOrder.getCarLatitude(), currOrder.getCarLongitude());
                            LatLonPoint passPos = new LatLonPoint(currOrder.getmLatitude(), currOrder.getmLongitude());
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(carPos, passPos);
                            // Drive mode 0 with no pass-by points, no avoided areas and no avoided
                            // road; the result arrives later in onDriveRouteSearched.
                            query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                            routeSearch.calculateDriveRouteAsyn(query);
                            TTools.javaDeb("cal recv time");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Called from onCreateView; the null check keeps a repeated call from clearing the map again.
     * It registers this fragment as the location source, hides zoom controls, clears overlays,
     * enables the location layer and centres on TMapUtil's position at the TMapUtil.DEF_FD zoom.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setLocationSource(this);
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setMyLocationButtonEnabled(true);//显示我的位置按钮
            aMap.clear();
            setUpMap();
            move2CurrPlace();

        }
    }

    /**
     * Moves the camera at once, without animation.
     */
    private void move2CurrPlace() {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(TMapUtil.getInstance()
                .getLat(), TMapUtil.getInstance().getLon()), TMapUtil.DEF_FD));

    }

    private void setUpMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式

    }

    /**
     * The map calls this when its location layer activates; it only recentres on TMapUtil's stored
     * position and does not keep the listener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        if (aMap != null) {
            move2CurrPlace();
        }

    }

    @Override
    public void deactivate() {

    }

    /**
     * Handles the header back button, the phone button and the three expand views by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_head_back:
                back();
                break;
            case R.id.iv_phone_call: {
                if (null == currOrder) {
                    ToastUtils.getInstance().showToast("订单信息暂时无法获取，请等待");
                } else {
                    String sPhoneNum = currOrder.getTel();
                    if (null != sPhoneNum && sPhoneNum.length() > 0) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only when the app holds the call-phone permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sPhoneNum));
                        startActivity(intent);
                    } else {
                        ToastUtils.getInstance().showToast("电话信息有误");
                    }
                }
            }
            break;
            case R.id.tevFco_up: {
                // Reports boarding with the passenger's current TMapUtil coordinates; recvData
                // toasts the THPassUpRes reply only when it failed.
                THPassUp passUp = new THPassUp();
                passUp.setOrderId(orderId);
                passUp.setmLatitude(TMapUtil.getInstance().getLat());
                passUp.setmLongitude(TMapUtil.getInstance().getLon());
                THttpUtils.getInstance().sendData(passUp);
            }
            break;
            case R.id.tevFco_pinche: {
                // Sends the order's destination as the carpool direction together with the global
                // SIM value; recvData toasts the reply's message whatever its outcome.
                THSetCarPoolDirection setCarPoolDirection = new THSetCarPoolDirection();
                setCarPoolDirection.setDir(currOrder.getDest());
                setCarPoolDirection.setOrderId(currOrder.getOrderid());
                setCarPoolDirection.setSim(TGlobalData.sim);
                THttpUtils.getInstance().sendData(setCarPoolDirection);
            }
            break;
            case R.id.tevFco_cancel:
                // The dialog subclass sends the cancellation only once the user confirms a reason;
                // when the reply reaches recvData the dialog is dismissed if still showing.
                dialogCancel = new TDialogCancelOrder(TGlobalData.activity, R.style.common_dialog) {
                    @Override
                    public void funCancelOrderOk(String strReason) {
                        THCancelOrderByOrderId cancelOrderByOrderId = new THCancelOrderByOrderId();
                        cancelOrderByOrderId.setOrderId(orderId);
                        cancelOrderByOrderId.setCancelres(strReason);
                        THttpUtils.getInstance().sendData(cancelOrderByOrderId);
                    }
                };
                dialogCancel.show();
                break;
            default:
                break;
        }
    }

    /**
     * Paired with onTPause, so registration and order polling run only while the page is in front;
     * resuming also clears any notification raised in onStop.
     */
    @Override
    public void onTResume() {
        super.onTResume();
        if (null != mapView) {
            mapView.onResume();
            TTools.javaDeb("mv : " + mapView);
        }
        TDataRecvManager.getInstance().addRecver(this);

        // Replies of type THQueryCallCarResultByOrderIdRes that reach recvData replace currOrder
        // and refresh the page.
        TGetOrderStatus.getInstance().startHttpGetOrderInfo(orderId);

        notification.cancelNotification();
    }

    @Override
    public void onTPause() {
        super.onTPause();
        if (null != mapView) {
            mapView.onPause();
        }
        TDataRecvManager.getInstance().removeRecver(this);
        TGetOrderStatus.getInstance().stopHttpGetOrderInfo();
    }

    /**
     * Raises the notification only when CallTaxiActivity reports it is not shown and an order has
     * been loaded.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!CallTaxiActivity.isActivityShow) {
            if (null != currOrder) {
                notification.setName(currOrder.getName());
                notification.setCarNum(currOrder.getCarno());
                notification.setConpany(currOrder.getOwnername());
                notification.setNotificationText();
                notification.showNotification();
            }
        }

    }

    /**
     * Dispatches by runtime type; null and unrecognised objects are ignored.
     */
    @Override
    public void recvData(Object obj) {
        if (null == obj) {
            return;
        }
        if (obj instanceof T83NoticeOrderStatus) {
            recv((T83NoticeOrderStatus) obj);
        } else if (obj instanceof THQueryCallCarResultByOrderIdRes) {
            // Each full reply replaces the whole order object, including any state and coordinates
            // patched in by earlier pushes.
            currOrder = (THQueryCallCarResultByOrderIdRes) obj;
            updOrderInfo();
        } else if (obj instanceof THPassUpRes) {
            THPassUpRes res = (THPassUpRes) obj;
            if (!res.isSuccess()) {
                ToastUtils.getInstance().showToast(res.getMsg());
            }
        } else if (obj instanceof THCancelOrderByOrderIdRes) {
            THCancelOrderByOrderIdRes res = (THCancelOrderByOrderIdRes) obj;
            // The dialog closes on any reply; success leaves the page, failure shows the server
            // message.
            if (null != dialogCancel && dialogCancel.isShowing()) {
                dialogCancel.dismiss();
            }
            if (res.isSuccess()) {
                TPageCtrl.backFragment();
            } else {
                ToastUtils.getInstance().showToast(res.getMsg());
            }
        } else if (obj instanceof THSetCarPoolDirectionRes) {
            THSetCarPoolDirectionRes res = (THSetCarPoolDirectionRes) obj;
            ToastUtils.getInstance().showToast(res.getMsg());
        } else if (obj instanceof T88RealCost) {
            // The fare text is shown as received and also stored in the notification.
            String data = ((T88RealCost) obj).getData();
            tvDynamicDisplayMoney.setText("当前费用:" + data + "元");
            tvDynamicDisplayMoney.setVisibility(View.VISIBLE);
            notification.setCurrentMoney(data);
        }
    }

    /**
     * Applies a push only when it carries a successful status, orderId is non-zero and matches. It
     * patches state and car position into the loaded order and reruns updOrderInfo, so a push
     * arriving before the first full reply is dropped.
     */
    protected void recv(T83NoticeOrderStatus res) {
        T83NoticeOrderStatus.T83JNoticeOrderStatus orderStatus = res.getOrderStatus();
        if (null == orderStatus) {
            TTools.javaErr();
        } else if (!orderStatus.isRes()) {
            TTools.javaErr("收到订单状态失败");
        } else if (0 != orderId && orderStatus.getOrderid() == orderId) {
            int status = orderStatus.getOrderstate();
            if (null != currOrder) {
                currOrder.setOrderstate(status);
                currOrder.setCarLatitude(orderStatus.getCarLatitude());
                currOrder.setCarLongitude(orderStatus.getCarLongitude());
                updOrderInfo();
            }
        }
    }

    /**
     * Time of the last back press that only showed the toast; 0 makes the first press only toast.
     */
    private long lastBack = 0;
    /**
     * First press shows a toast and records the time; a second press within 3000 ms leaves the
     * page. Presses at t and t + 2 s leave; at t and t + 4 s the second only toasts again and
     * restarts the window.
     */
    protected void back() {
        if (System.currentTimeMillis() - lastBack > 3000) {
            ToastUtils.getInstance().showToast("再按一次返回");
            lastBack = System.currentTimeMillis();
        } else {
            TPageCtrl.backFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean feedback = false;
        // The back key is routed to the double-press check and reports false, while other keys go
        // to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
        } else {
            feedback = super.onKeyDown(keyCode, event);
        }
        return feedback;
    }
}
