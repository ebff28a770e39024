/*
 * The map home screen: a bar for choosing the service type (taxi, net car, valet driver), order
 * entry through TSendOrderView, and a prompt to resume an order already running. defineView binds
 * the views, then initView applies per-brand styling and calls setMenu, which uses the flags in
 * TGlobalData.baseData to decide which service buttons show and which type starts selected. init
 * asks for nearby cars and the current order. Replies reach recvData only between onTResume and
 * onTPause, while the fragment is registered with TDataRecvManager. After its own handling,
 * recvData passes every non-null object on to sendOrderView.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.dialog.CustomDialog;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.client.THGetCurrOrder;
import com.calsavan.calltaxi.model.http.netserver.THNetGetNearCarRes;
import com.calsavan.calltaxi.model.http.server.THGetBaseData;
import com.calsavan.calltaxi.model.http.server.THGetCurrOrderRes;
import com.calsavan.calltaxi.model.http.server.THGetHttpInfo;
import com.calsavan.calltaxi.model.http.server.THGetNearCarRes;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.calsavan.calltaxi.view.TSendOrderView;
import com.calsavan.calltaxi.widgets.RoundImageView;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TIRecvData so that TDataRecvManager can deliver server replies and map-change events
 * to recvData. It is its own click listener for the three bar buttons and the two round image
 * buttons.
 */
public class TMapFragmentOne extends TABaseMapFragment implements TIRecvData, View.OnClickListener {

    private Button btnTaxi = null;
    private Button btnNetAboutCar = null;
    private Button btnDaiJiaBtn = null;
    private View viewNavigatonBarOne = null;
    private View viewNavigatonBarTwo = null;
    private RoundImageView rivFM_kf = null;
    private RoundImageView rivFM_yanche = null;
    /**
     * Holds the three bar buttons, filled once in defineView. setMenu counts the visible ones, and
     * changeNavigationBarTextColor recolours through this list.
     */
    private List<Button> btnList = new ArrayList<Button>();

    private TSendOrderView sendOrderView = null;
    private TextView tvImtAppTitle = null;
    /**
     * Put in front of the city name by setAppTitle. The isHL branch of initView replaces it, and
     * initView runs again on each THGetBaseData.
     */
    private String APPTITLE = "有滴-";
    /**
     * Starts at -1, so the first setNavigationBar call for any type 1–3 passes the repeat check.
     */
    private int lastNavigationBarChoose = -1;
    /**
     * Kept so that intoOrder can tell that a dialog is already showing and will not stack a second
     * one.
     */
    private CustomDialog customDialog = null;

    @SuppressLint("InflateParams")
    @Override
    public View getTBaseView(final LayoutInflater inflater) {
        // Stored in the inherited view field, which every findViewById call in this class uses.
        view = inflater.inflate(R.layout.f_map_one, null);
        return view;
    }

    @Override
    protected void defineView() {
        super.defineView();

        ivImt_logo.setImageResource(R.drawable.ydapp);
        // Clears any click handler on the logo, so tapping it does nothing on this screen.
        ivImt_logo.setOnClickListener(null);
        tvImtAppTitle = (TextView) view.findViewById(R.id.tvImt_AppTitle);

        btnTaxi = (Button) view.findViewById(R.id.btn_taxi);
        btnNetAboutCar = (Button) view.findViewById(R.id.btn_net_about_car);
        btnDaiJiaBtn = (Button) view.findViewById(R.id.btn_daijia);
        viewNavigatonBarOne = view.findViewById(R.id.view_navigation_bar_one);
        viewNavigatonBarTwo = view.findViewById(R.id.view_navigation_bar_two);

        btnList.add(btnTaxi);
        btnList.add(btnNetAboutCar);
        btnList.add(btnDaiJiaBtn);
        btnTaxi.setOnClickListener(this);
        btnNetAboutCar.setOnClickListener(this);
        btnDaiJiaBtn.setOnClickListener(this);

        rivFM_kf = (RoundImageView) view.findViewById(R.id.rivFM_kf);
        rivFM_kf.setOnClickListener(this);
        rivFM_yanche = (RoundImageView) view.findViewById(R.id.rivFM_yanche);
        rivFM_yanche.setOnClickListener(this);
        sendOrderView = (TSendOrderView) view.findViewById(R.id.view_sendOrderView);
        // Gives the order view a reference back to this fragment.
        sendOrderView.setBaseFragment(this);

        // Must run after every view above is bound, because initView uses all of them. A null view
        // would throw inside its try block, be logged, and leave the remaining visibility steps
        // undone.
        initView();
    }

    private void initView() {
        try {
            // Everything is first made visible and the map gets a bottom margin of 180 scaled by
            // TGlobalData.DP. With DP 3 that is 540 px. The brand branches and the check at the
            // end may then override this.
            view.findViewById(R.id.navigation_bar).setVisibility(View.VISIBLE);

            sendOrderView.setVisibility(View.VISIBLE);
            viewNavigatonBarOne.setVisibility(View.VISIBLE);
            viewNavigatonBarTwo.setVisibility(View.VISIBLE);
            rivFM_kf.setVisibility(View.VISIBLE);
            rivFM_yanche.setVisibility(View.VISIBLE);
            ibtImt_rightMenu.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) view.findViewById(R.id.base_map).getLayoutParams()).setMargins(0, 0, 0, (int) (180 * TGlobalData.DP));

            // Only one branding branch runs, tested in the order isHQ, isDC, isHL, then the
            // default.
            if (TGlobalData.isHQ) {
                view.findViewById(R.id.navigation_bar).setVisibility(View.VISIBLE);

                view.findViewById(R.id.rivFM_yanche).setBackgroundResource(R.drawable.kf_bg_btn_selector);
                rivFM_kf.setVisibility(View.GONE);
            } else if(TGlobalData.isDC){
            	ivImt_logo.setImageResource(R.drawable.d_chuang_logo);
            	rivFM_kf.setBackgroundResource(R.drawable.dhzc_bg_btn_selector);
                view.findViewById(R.id.rivFM_call).setBackgroundResource(R.drawable.dc_yc_bg_btn_selector);
                view.findViewById(R.id.rivFM_yuyue).setBackgroundResource(R.drawable.dc_yuyueorder_bg_btn_selector);
            } else if(TGlobalData.isHL){
                ivImt_logo.setImageResource(R.drawable.hlapp);
                view.findViewById(R.id.navigation_bar).setVisibility(View.VISIBLE);
                rivFM_kf.setBackgroundResource(R.drawable.kf_bg_btn_selector);
                APPTITLE = "77快车-";
            } else {
                view.findViewById(R.id.navigation_bar).setVisibility(View.VISIBLE);
                rivFM_kf.setVisibility(View.VISIBLE);
                rivFM_kf.setBackgroundResource(R.drawable.kf_bg_btn_selector);
            }

            // setMenu can still change rivFM_kf visibility after the brand branch, depending on
            // the service number.
            setMenu();

            // Runs last, so when the base data is not usable it overrides all the visibility set
            // above: everything is hidden and the map margin goes back to 0.
            if(!baseDataStatusUseful()) {
                sendOrderView.setVisibility(View.GONE);
                view.findViewById(R.id.navigation_bar).setVisibility(View.GONE);
                viewNavigatonBarOne.setVisibility(View.GONE);
                viewNavigatonBarTwo.setVisibility(View.GONE);
                rivFM_kf.setVisibility(View.GONE);
                rivFM_yanche.setVisibility(View.GONE);
                ibtImt_rightMenu.setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) view.findViewById(R.id.base_map).getLayoutParams()).setMargins(0,
                        0, 0, 0);
            }
        } catch (Exception e) {
            TTools.javaErr(e);
        }
    }

    private void setMenu() {
        // Nothing changes when base data has not loaded yet.
        if (null != TGlobalData.baseData) {
            // A flag value of 1 hides a service and any other value shows it. The starting type is
            // taxi unless getTaxsup is 1. In that case it is net car (order type 6) if getNetCar
            // is 0, or else valet (order type 5) if getValetDriver is 0. If neither holds,
            // fuctionCarType keeps its earlier value.
            if (TGlobalData.IS_CONTROL) {
                if (1 != TGlobalData.baseData.getTaxsup()) {
                    btnTaxi.setVisibility(View.VISIBLE);
                    fuctionCarType = 1;
                } else {
                    btnTaxi.setVisibility(View.GONE);

                    if (0 == TGlobalData.baseData.getNetCar()) {
                        fuctionCarType = 2;
                        sendOrderView.setCurrOrderType(6);
                    } else if (0 == TGlobalData.baseData.getValetDriver()) {
                        fuctionCarType = 3;
                        sendOrderView.setCurrOrderType(5);
                    }
                }
                if (1 != TGlobalData.baseData.getNetCar()) {
                    btnNetAboutCar.setVisibility(View.VISIBLE);
                    viewNavigatonBarOne.setVisibility(View.VISIBLE);
                } else {
                    btnNetAboutCar.setVisibility(View.GONE);
                    viewNavigatonBarOne.setVisibility(View.GONE);
                }
                if (1 != TGlobalData.baseData.getValetDriver()) {
                    btnDaiJiaBtn.setVisibility(View.VISIBLE);
                    viewNavigatonBarTwo.setVisibility(View.VISIBLE);
                } else {
                    btnDaiJiaBtn.setVisibility(View.GONE);
                    viewNavigatonBarTwo.setVisibility(View.GONE);
                }

                // A bar with one choice or none is pointless, so it is hidden. Example: taxsup 1,
                // netCar 0, valetDriver 1 leaves only btnNetAboutCar visible, so the count is 1
                // and the whole bar is hidden, yet type 2 is still selected below.
                int visibleBtnCount = 0;
                for (Button btn : btnList) {
                    if (null != btn && View.VISIBLE == btn.getVisibility()) {
                        visibleBtnCount++;
                    }
                }

                if (visibleBtnCount <= 1) {
                    btnTaxi.setVisibility(View.GONE);
                    btnNetAboutCar.setVisibility(View.GONE);
                    btnDaiJiaBtn.setVisibility(View.GONE);
                    viewNavigatonBarOne.setVisibility(View.GONE);
                    viewNavigatonBarTwo.setVisibility(View.GONE);
                }

                // Does nothing if this type is already the last one chosen.
                setNavigationBar(fuctionCarType);

                String sPhoneNum = TGlobalData.baseData.getServicetel();
                // HQ keeps its service button hidden: rivFM_yanche calls the service there.
                if (!TGlobalData.isHQ && null != sPhoneNum && sPhoneNum.length() > 0) {
                    rivFM_kf.setVisibility(View.VISIBLE);
                } else {
                    rivFM_kf.setVisibility(View.GONE);
                }
            } else {
                TGlobalData.baseData.setValetDriver(0);
                TGlobalData.baseData.setNetCar(0);
            }
        }
    }

    private void setNavigationBar(int functionCarTypeNum) {
        // Repeat guard. Tapping the already selected button only logs and returns, so it also
        // skips the nearby-car request below.
        if (lastNavigationBarChoose == functionCarTypeNum) {
            TTools.javaErr("重复选择");

            return;
        }

        fuctionCarType = functionCarTypeNum;
        lastNavigationBarChoose = functionCarTypeNum;

        try {
            // 请求附近空车
            if (null != aMap && null != aMap.getCameraPosition() && null != aMap.getCameraPosition().target) {
                getNearEmptyCar(aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
            }
            if (1 == fuctionCarType) {
                changeNavigationBarTextColor(btnTaxi);

                if (null != sendOrderView) {
                    sendOrderView.setCarType(1);
                }
            } else if (2 == fuctionCarType) {
                changeNavigationBarTextColor(btnNetAboutCar);

                if (null != sendOrderView) {
                    sendOrderView.setCarType(2);
                }
            } else if (3 == fuctionCarType) {
                changeNavigationBarTextColor(btnDaiJiaBtn);

                if (null != sendOrderView) {
                    sendOrderView.setCarType(3);
                }
            }
        } catch (Exception e) {
            TTools.javaErr(e);
        }
    }

    /**
     * Every button is reset to dark_grey and only the matching one becomes main_color. A null btn
     * leaves the colours unchanged.
     */
    private void changeNavigationBarTextColor(Button btn) {
        if (null != btnList && null != btn) {
            for (int i = 0; i < btnList.size(); i++) {
                btnList.get(i).setTextColor(getResources().getColor(R.color.dark_grey));
                if (btnList.get(i).equals(btn)) {
                    btnList.get(i).setTextColor(getResources().getColor(R.color.main_color));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, then the ids specific to this fragment are
        // handled here.
        super.onClick(v);

        if (v != null) {
            switch (v.getId()) {
                // Under isHQ this button dials the service number, because rivFM_kf is hidden
                // there. Otherwise it opens TYcFragment, or the login page when sim is empty.
                case R.id.rivFM_yanche:
                    if (TGlobalData.isHQ) {
                        callKf();
                    } else {
                        if (TGlobalData.sim.length() > 0) {
                            TBaseFragment fragment = new TYcFragment();
                            TPageCtrl.addFragment(fragment);
                        } else {
                            jump2Reg();
                        }
                    }
                    break;
                case R.id.rivFM_kf:
                    callKf();
                    break;
                // The selection is applied before the sim check, so the type changes even when the
                // user is sent to log in.
                case R.id.btn_taxi:
                    setNavigationBar(1);
                    if (TGlobalData.sim.length() <= 0) {
                        jump2Reg();
                    }
                    break;
                case R.id.btn_net_about_car:
                    setNavigationBar(2);
                    if (TGlobalData.sim.length() <= 0) {
                        jump2Reg();
                    }
                    break;
                case R.id.btn_daijia:
                    setNavigationBar(3);
                    if (TGlobalData.sim.length() <= 0) {
                        jump2Reg();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing when base data is null and shows a toast when the number is empty. ACTION_CALL
     * dials at once and needs the CALL_PHONE permission; without it startActivity throws a
     * SecurityException.
     */
    private void callKf() {
        if (null != TGlobalData.baseData) {
            String sPhoneNum = TGlobalData.baseData.getServicetel();
            if (null != sPhoneNum && sPhoneNum.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sPhoneNum));
                startActivity(intent);
            } else {
                ToastUtils.getInstance().showToast("电话信息有误");
            }
        }
    }

    /**
     * Pushes the login page on top through TPageCtrl.
     */
    private void jump2Reg() {
        TBaseFragment fragment = new TLoginFragment();
        TPageCtrl.addFragment(fragment);
    }

    @Override
    protected void init() {
        super.init();

        // Both requests answer asynchronously through recvData, and only once base data has
        // loaded. getCurrOrder may instead open the login page.
        if (null != TGlobalData.baseData) {
            getNearEmptyCar(TMapUtil.getInstance().getLat(), TMapUtil.getInstance().getLon());
            getCurrOrder();
        }

        // The order view only receives the map when the base class has already created it.
        if (null != aMap) {
            sendOrderView.setaMap(aMap);
        }
    }

    private void getCurrOrder() {
        // An empty sim is treated as not logged in, so the login page opens and no request is
        // sent.
        if (TGlobalData.sim.length() > 0) {
            THGetCurrOrder currOrder = new THGetCurrOrder(TGlobalData.sim);
            THttpUtils.getInstance().sendData(currOrder);
        } else {
            jump2Reg();
        }
    }

    @Override
    public void onTResume() {
        super.onTResume();
        // Registration lasts from resume to pause, so replies that arrive while paused are not
        // delivered here. The title is refreshed in case the city changed while the fragment was
        // away.
        TDataRecvManager.getInstance().addRecver(this);
        setAppTitle();
    }

    @Override
    public void onTPause() {
        super.onTPause();
        TDataRecvManager.getInstance().removeRecver(this);
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition position) {
        super.onCameraChangeFinish(position);

        if (null != position && null != sendOrderView) {
            sendOrderView.onCameraChangeFinish(position);
        }
    }

    @Override
    public void recvData(final Object obj) {
        if (null != obj) {
            if (obj instanceof THGetHttpInfo) {
                // Once usable base data exists, the map is centred on the current place and the
                // running order is asked for again.
                if (!baseDataStatusUseful()) return;
                move2CurrPlace();
                getCurrOrder();
            } else if (obj instanceof THGetNearCarRes) {
                showScanTaxiInMap((THGetNearCarRes) obj);
            } else if (obj instanceof THGetBaseData) {
                // Applies the new base-data flags to the views, then lets the order view
                // initialise itself.
                initView();
                if (null == sendOrderView) {
                    TTools.javaErr();
                }
                sendOrderView.init();
            } else if (obj instanceof THGetCurrOrderRes) {
                intoOrder((THGetCurrOrderRes) obj);
            } else if (obj instanceof THNetGetNearCarRes) {
                showScanTaxiInMap((THNetGetNearCarRes) obj);
            } else if (obj instanceof TMapUtil.MapChange) {
                TMapUtil.MapChange mapChange = (TMapUtil.MapChange) obj;
                // Only a change flagged with 1 updates the title.
                if (1 == mapChange.getIsChanged()) {
                    setAppTitle();
                }
            }

            // Each object, handled above or not, also goes to the order view.
            if (null != sendOrderView) {
                sendOrderView.recvData(obj);
            }
        }
    }

    public void setAppTitle() {
        String cityName = TMapUtil.getInstance().getCityName();
        // When no city name is known yet, the earlier title text stays.
        if (null != cityName && cityName.length() > 0) {
            tvImtAppTitle.setText(APPTITLE + cityName);
        }
    }

    /**
     * A null reply is logged. An unsuccessful reply is ignored, and a dialog that is already
     * showing suppresses a new one.
     */
    private void intoOrder(final THGetCurrOrderRes res) {
        if (null == res) {
            TTools.javaErr();
            return;
        }
        if (res.isSuccess()) {
            if (null != customDialog && customDialog.isShowing()) return;

            CustomDialog.Builder builder = new CustomDialog.Builder(TGlobalData.activity);
            builder.setMessage("您有订单正在执行，是否进入");
            builder.setTitle("进入订单");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();

                            Bundle bundle = new Bundle();
                            TBaseFragment fragment = null;
                            // Call types 0 and 1 open TCurrOrderFragment and 6 and 7 open
                            // TNetCurrOrderFragment. Any other value only dismisses the dialog.
                            // The order id is passed under the key "orderId".
                            if (res.getCalltype() == 0 || res.getCalltype() == 1) {
                                fragment = new TCurrOrderFragment();
                            } else if (res.getCalltype() == 6 || res.getCalltype() == 7) {
                                fragment = new TNetCurrOrderFragment();
                            } else {
                                return;
                            }
                            bundle.putInt("orderId", res.getOrderid());

                            fragment.setArguments(bundle);
                            TPageCtrl.addFragment(fragment);
                        }
                    });

            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    });

            customDialog = builder.create();
            customDialog.show();
        }
    }
}
