/*
 * Hosts an AMap map view in a base fragment, passes the fragment lifecycle on to it, and shows
 * cars near the map centre. onCreateView takes the layout from the subclass through getTBaseView
 * and binds the shared views; initMap then registers this fragment as location source and camera
 * listener and moves to the stored fix. When the camera stops, the centre goes out as a nearby-car
 * request with radius 3000, and the static fuctionCarType picks the request class.
 * showScanTaxiInMap takes such a reply and redraws the markers and the count label. The logo goes
 * back and the right icon opens the menu.
 */
package com.calsavan.calltaxi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.model.http.client.THGetNearCar;
import com.calsavan.calltaxi.model.http.netclient.THNetGetNearCar;
import com.calsavan.calltaxi.model.http.netserver.THNetGetNearCarRes;
import com.calsavan.calltaxi.model.http.server.THGetNearCarRes;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.List;

public abstract class TABaseMapFragment extends TBaseFragment 
        implements LocationSource, AMap.OnCameraChangeListener, View.OnClickListener {
    protected Bundle savedInstanceState = null;
    protected ImageView ivImt_logo = null;
    protected ImageView ibtImt_rightMenu = null;
    protected TextView tvEmptyCar = null;
    
    // 数据源类型：1、3 使用 THGetNearCar，2 使用 THNetGetNearCar
    protected static int fuctionCarType = 1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept so that defineView can pass it to mapView.onCreate, which needs the state written
        // by onSaveInstanceState.
        this.savedInstanceState = savedInstanceState;
        
        // view is an inherited field that defineView and init read, so it must be assigned before
        // they run.
        view = getTBaseView(inflater);

        defineView();
        init();

        return view;
    }
    
    public abstract View getTBaseView(LayoutInflater inflater);
    
    protected void defineView() {
        //获取地图控件引用
        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView must receive onCreate before initMap calls getMap; the lifecycle overrides
        // below pass resume, pause, save and destroy on to it.
        mapView.onCreate(savedInstanceState);
        ivCurrPoint = (ImageView) view.findViewById(R.id.ivCurrPoint);
        ivCurrPoint.setBackgroundResource(R.drawable.curr_point);
        
        tvEmptyCar = (TextView) view.findViewById(R.id.tvEmptyCar);
        
        ibtImt_rightMenu = (ImageView) view.findViewById(R.id.ibtImt_rightMenu);
        ibtImt_rightMenu.setOnClickListener(this);
        
        ivImt_logo = (ImageView) view.findViewById(R.id.ivImt_logo);
        ivImt_logo.setOnClickListener(this);
    }
    
    @Override
    public void onTResume() {
        super.onTResume();  
        // mapView stays null until defineView runs, hence this check and the same check in the
        // other lifecycle forwards.
        if (mapView != null)
            mapView.onResume();
        
        TTools.javaDeb("tMap", "onTResume : " + this);
    }

    @Override
    public void onTPause() {
        super.onTPause();
        if (mapView != null)
            mapView.onPause();
        
        TTools.javaDeb("tMap", "onTPause : " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        TTools.javaDeb("tMap", "onDestroyView : " + this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
        
        TTools.javaDeb("tMap", "onSaveInstanceState : " + this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (mapView != null)
            mapView.onDestroy();
        
        TTools.javaDeb("------onDestroy : " + this + ", " + mapView);
    }

    protected void init() {
        initMap();
    }
    
    protected void initMap() {
        // Wires the map only once per fragment instance; a later call keeps the existing AMap and
        // its listeners.
        if (aMap == null) {
            aMap = mapView.getMap();
            // With this fragment as LocationSource, the map calls activate, which moves the camera
            // to the stored position.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setOnCameraChangeListener(this);//地图视角变化监听
            
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);    
            //设置定位的按钮是否显示
            mUiSettings.setMyLocationButtonEnabled(true);
            
            // 是否可触发定位并显示定位层
            setUpMap();
            
            move2CurrPlace();
        }
    }

    /**
     * True only when baseData exists and TTools.isNull does not report at least one of the site or
     * the net-car URL.
     */
    protected boolean baseDataStatusUseful() {
        return TGlobalData.baseData != null 
                && ((!TTools.isNull(TGlobalData.baseData.getSite()))
                || !TTools.isNull(TGlobalData.baseData.getNetCarUrl()));
    }
    
    protected void move2CurrPlace() {
        TTools.javaErr("------move2CurrPlace");
        //定位经纬度不为空时
        if (0 != TMapUtil.getInstance().getLat()*TMapUtil.getInstance().getLon()) 
        {
            // Reached only when latitude times longitude is non-zero, so a fix with either
            // coordinate exactly 0 counts as none; for example 32.0 × 0.0 = 0 skips the move.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(TMapUtil.getInstance().getLat(), TMapUtil.getInstance().getLon()), 
                    TMapUtil.DEF_FD));
        }
    }

    private MapView mapView = null;// 定义一个地图控件
    protected AMap aMap;// 定义AMap获取和管理地图控件
    private ImageView ivCurrPoint;

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE); // 定位一次，且将视角移动到地图中心点。
    }

    /**
     * 激活定位时移动到当前位置
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // aMap is null until initMap runs; after that, each activation moves the camera to
        // TMapUtil's stored position, and the listener is not stored or fed any fixes.
        if (aMap != null) {
            move2CurrPlace();
        }
    }

    /**
     * 停止定位回调，无需处理
     */
    @Override
    public void deactivate() {
    }
    
    protected void showScanTaxiInMap(THGetNearCarRes nearTaxi) {
        int taxiIcon = R.drawable.taxi_poi;
        if (nearTaxi != null) 
        {
            // A failed reply changes no markers and no label; its message is shown as a toast,
            // except for one server message that is only logged.
            if (!nearTaxi.isSuccess())
            {
                if (nearTaxi.getMsg().equals("错误操作,请升级APP")) {
                    TTools.javaDeb("-------THGetNearCarRes---中getMsg为：" + nearTaxi.getMsg());
                } else {
                    ToastUtils.getInstance().showToast(nearTaxi.getMsg());
                }
            } 
            else 
            {
                // The net-car reply subtype gets a different marker icon; both reply types share
                // the TCarInfo row format.
                if (nearTaxi instanceof THNetGetNearCarRes) {
                    taxiIcon = R.drawable.car_poi;
                }
                
                // Removes everything drawn on the map, not only earlier car markers, before
                // drawing the new set.
                aMap.clear();
                
                int taxiCount = 0;
                List<THGetNearCarRes.TCarInfo> taxiLocationList = nearTaxi.getRows();
                if (taxiLocationList != null) 
                {
                    THGetNearCarRes.TCarInfo taxiLocation;
                    // The count is the list size with null rows included; for example, 5 rows with
                    // one null give 4 markers and the label 附近有5辆车.
                    taxiCount = taxiLocationList.size();
                    for (int i = 0; i < taxiCount; i++) 
                    {
                        taxiLocation = taxiLocationList.get(i);
                        if (taxiLocation != null) {
                            MarkerOptions taxiMarkerOptions = new MarkerOptions();
                            taxiMarkerOptions.position(
                                    new LatLng(taxiLocation.getLatitude(), taxiLocation.getLongitude()));
                            taxiMarkerOptions.icon(BitmapDescriptorFactory.fromResource(taxiIcon));
                            aMap.addMarker(taxiMarkerOptions);
                        }
                    }
                }
                
                // The label appears only after a successful reply; a null row list shows a count
                // of 0.
                tvEmptyCar.setVisibility(View.VISIBLE);
                tvEmptyCar.setText("附近有" + taxiCount + "辆车");
            }
        }
    }
    
    public void getNearEmptyCar(double lat, double lng) {
        //如果基础参数有用
        if (TGlobalData.baseData != null) {
            // Old markers and the label are cleared when the request is sent, so the map stays
            // empty until a successful reply is drawn.
            aMap.clear();
            tvEmptyCar.setVisibility(View.GONE);
            
            // Types 1 and 3 send THGetNearCar and type 2 sends THNetGetNearCar, each with
            // TGlobalData.sim and radius 3000; any other value clears the map and sends nothing.
            if (fuctionCarType == 1 
                    || fuctionCarType == 3) {
                THGetNearCar txNearCar = new THGetNearCar();
                txNearCar.setmLatitude(lat);
                txNearCar.setmLongitude(lng);
                txNearCar.setMobilenumber(TGlobalData.sim);
                txNearCar.setFindRadius(3000);
                THttpUtils.getInstance().sendData(txNearCar);
            } 
            else if (fuctionCarType == 2) 
            {
                THNetGetNearCar netGetNearCar = new THNetGetNearCar();
                netGetNearCar.setmLatitude(lat);
                netGetNearCar.setmLongitude(lng);
                netGetNearCar.setMobilenumber(TGlobalData.sim);
                netGetNearCar.setFindRadius(3000);
                THttpUtils.getInstance().sendData(netGetNearCar);
            }
        }
    }
    
    /**
     * 地图视角变化过程中回调
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // While the camera moves, the centre pin shows its moving image and the count is hidden;
        // onCameraChangeFinish restores the pin after a usable move.
        if (cameraPosition != null) {
            ivCurrPoint.setBackgroundResource(R.drawable.curr_pointing);
            tvEmptyCar.setVisibility(View.GONE);
        }
    }

    /**
     * 地图视角变化监听
     * 
     * <p>
     * 当地图的视角完全变化完成时这个方法会被回调。 此时屏幕中间对应的位置可能有变化，此时应该取这个新的位置的经纬度。
     * </p>
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null && cameraPosition != null && cameraPosition.target != null) {
            // A zero product of latitude and longitude is rejected as in move2CurrPlace, so no
            // request is sent and the pin keeps its moving image.
            if (0 == cameraPosition.target.latitude*cameraPosition.target.longitude) {
                TTools.javaErr("经纬度数据异常,无法获取附近车辆");
            } else {
                // Every finished pan or zoom sends a new request for the new centre.
                getNearEmptyCar(cameraPosition.target.latitude, cameraPosition.target.longitude);
                ivCurrPoint.setBackgroundResource(R.drawable.curr_point);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.ivImt_logo:
                    TPageCtrl.backFragment();
                    break;
                    
                case R.id.ibtImt_rightMenu:
                {
                    // Each tap creates a new menu fragment and adds it through TPageCtrl.
                    TBaseFragment fragment = new TMenuFragment();
                    TPageCtrl.addFragment(fragment);
                }
                break;
                
                default:

                    break;
            }
        }   
    }
}
