/*
 * Fetches a fare estimate in two stages held together by one shared instance. Callers set the
 * output TextView, coordinates, order type, order time and vehicle type, then call
 * getEstimatedMoney, which validates them, throttles and starts an asynchronous driving route
 * search. onDriveRouteSearched adds up the returned route distance and, by order type, fills a
 * taxi, network-car or designated-driver request and hands it to THttpUtils. The callback reads
 * the fields when the route arrives, so values set after the search starts go into that request.
 * Each sent request stamps lastGetEstimatedFreeTime, which the next call checks.
 */
package com.calsavan.calltaxi.view.tools;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.model.http.client.THGetDaijiaMoney;
import com.calsavan.calltaxi.model.http.client.THGetEstimatedCost;
import com.calsavan.calltaxi.model.http.netclient.THNetGetEstimatedCost;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;

import java.text.SimpleDateFormat;

public class GetEstimatedMoney
{
    private static GetEstimatedMoney estimatedMoney = null;
    private RouteSearch routeSearchEstimate = null;
    private RouteSearch.DriveRouteQuery queryEstimate = null;
    /**
     * Time in ms of the last request sent, not of the last search started; the setter lets callers
     * move the throttle window, e.g. 0 lets the next call through.
     */
    private long lastGetEstimatedFreeTime = 0;
    /**
     * Holds either a THGetEstimatedCost or its THNetGetEstimatedCost form, replaced on each route
     * result for types 0, 1, 6 and 7.
     */
    private THGetEstimatedCost estimatedCost = null;
    private THGetDaijiaMoney daijiaMoney = null;
    private int veltype = 1;
    /**
     * -1 matches no case in the route callback, so nothing is sent until setEstimatedMoneyValue
     * sets a type.
     */
    private int orderType = -1;
    private String orderTime = null;
    private double srcLat;
    private double srcLon;
    private double dstLat;
    private double dstLon;

    private TextView tvIp_money = null;

    public static GetEstimatedMoney getInstance()
    {
        if (estimatedMoney == null)
        {
            estimatedMoney = new GetEstimatedMoney();
        }
        return estimatedMoney;
    }

    public void setTvIp_money(TextView tvIp_money)
    {
        this.tvIp_money = tvIp_money;
    }

    public void setOrderTime(String orderTime)
    {
        this.orderTime = orderTime;
    }

    public void setVeltype(int veltype)
    {
        this.veltype = veltype;
    }

    public void setLastGetEstimatedFreeTime(long lastGetEstimatedFreeTime)
    {
        this.lastGetEstimatedFreeTime = lastGetEstimatedFreeTime;
    }

    /**
     * 设置经纬度数值
     * 
     * @param srcLat
     * @param srcLon
     * @param dstLat
     * @param dstLon
     * @param orderType
     */
    public void setEstimatedMoneyValue(double srcLat, double srcLon, double dstLat, double dstLon, int orderType)
    {
        this.srcLat = srcLat;
        this.srcLon = srcLon;
        this.dstLat = dstLat;
        this.dstLon = dstLon;
        this.orderType = orderType;
    }

    /**
     * 获取预估费用
     */
    public void getEstimatedMoney()
    {
    // A product of 0.0 means at least one coordinate is exactly zero, which includes fields never
    // set; the price view is hidden and no search starts.
    if(0.0==srcLat*srcLon*dstLat*dstLon)
    {
        if(tvIp_money != null)
        {
        	tvIp_money.setVisibility(View.GONE);	
        }
        
        TTools.javaDeb("-----------获取预估费用中经纬度存在0------------");
        return;
    }
    // setTvIp_money must run first, because the status text and visibility below are written to
    // this view.
    if(null==tvIp_money)
    {
        TTools.javaDeb("----------tvIp_money  为空-----");
        TTools.javaErr();
        return;
    }

    // Types 1, 7 and 5 send the chosen time, so they need one; types 0 and 6 use the current time
    // instead.
    if ((orderType == 1 || orderType == 7 || orderType == 5)
            && (orderTime == null || orderTime.length() <= 0))
    {
        ToastUtils.getInstance().showToast("时间为空,请选择时间");
        tvIp_money.setVisibility(View.GONE);
        return;
    }

    // 1500毫秒内不得频繁获取预估费用
    if ((System.currentTimeMillis() - lastGetEstimatedFreeTime) <= 1500)
    {
        ToastUtils.getInstance().showToast("请勿频繁获取预估费");
        return;
    }
    tvIp_money.setText("正在获取费用...");
    tvIp_money.setVisibility(View.VISIBLE);
    // A new RouteSearch is made per call but all share the one listener, so each finished search
    // sends a request with whatever the fields hold at that moment.
    routeSearchEstimate = new RouteSearch(TGlobalData.context);
    routeSearchEstimate.setRouteSearchListener(onRouteSearchListener);

    LatLonPoint passPos = new LatLonPoint(srcLat, srcLon);
    LatLonPoint dstPos = new LatLonPoint(dstLat, dstLon);
    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(passPos, dstPos);

    // No waypoints, avoid areas or avoided road are passed, so only start and destination shape
    // the route.
    queryEstimate = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
    routeSearchEstimate.calculateDriveRouteAsyn(queryEstimate);
    }

    private RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener()
    {
        @Override
        public void onBusRouteSearched(BusRouteResult result, int errorCode)
        {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int errorCode)
        {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode)
        {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode)
        {
            // Any code other than RES_SUCCESS counts as failure. The code is shown to the user and
            // nothing is sent.
            if (TMapUtil.RES_SUCCESS != errorCode)
            {
                ToastUtils.getInstance().showToast("路径规划失败：" + errorCode);
                return;
            }

            if (result == null)
            {
                TTools.javaErr();
                return;
            }

            // Distances of all returned paths are added, in metres: paths of 5000 and 6000 give
            // 11000. With no paths yj stays 0 and a request is still sent.
            double yj = 0;
            if (result.getPaths() != null && result.getPaths().size() > 0)
            {
                for (DrivePath path : result.getPaths())
                {
                    yj += path.getDistance();
                }
            }
            TTools.javaDeb("--------在获取预估费用中，上车到目的地的距离：" + yj);
            // A new request object is made per result: types 0 and 1 use the taxi request, 5 the
            // designated-driver one, 6 and 7 the network-car one; any other value is only logged.
            switch (orderType)
            {
            case 0:
            case 1:
                estimatedCost = new THGetEstimatedCost();
                sendTaxiEstimatedCost(yj);
                break;
            case 5:
                daijiaMoney = new THGetDaijiaMoney();
                sendDaijiaEstimatedCost(yj);
                break;
            case 6:
            case 7:
                estimatedCost = new THNetGetEstimatedCost();
                sendNetEstimatedCost(yj);
                break;
            default:
                TTools.javaDeb("----------orderType 不满足要求 -------");
                break;
            }
        }

        // Minute precision; the send methods append "00" to reach yyyyMMddHHmmss with zero
        // seconds.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");

        /**
         * 计算预估费用
         * 
         * @param yj
         */
        private void sendTaxiEstimatedCost(double yj)
        {

            if (estimatedCost != null)
            {
                // A local copy: the current time of an immediate order stays out of orderTime,
                // so a later type 1 request still needs its own time.
                String time = orderTime;
                if (0 == orderType)
                {
                    // An immediate order is priced at the moment the route arrives, not when the
                    // estimate was asked for.
                    time = format.format(System.currentTimeMillis());
                }
                else if (1 == orderType)
                {
                    // Checked again because orderTime is read at callback time and may have been
                    // cleared after getEstimatedMoney ran.
                    if (time == null || time.length() <= 0)
                    {
                        return;
                    }
                    // Keeps only digits, '-', '+' and '.', then drops '-'. Spaces and colons go.
                    time = time.replaceAll("[^-+.\\d]", "");
                    time = time.replace("-", "");
                }

                estimatedCost.setMobilenumber(TGlobalData.sim);
                estimatedCost.setCity(TMapUtil.getInstance().getCityCode());
                estimatedCost.setCityName(TMapUtil.getInstance().getCityName());
                // Distance goes out in metres as the double's text, e.g. 11000.0 becomes
                // "11000.0".
                estimatedCost.setDistance(String.valueOf(yj));
                estimatedCost.setOrdertime(time + "00");
                estimatedCost.setOrdertype(String.valueOf(orderType));
                estimatedCost.setVeltype(veltype);
                estimatedCost.setmLatitude(srcLat);
                estimatedCost.setmLongitude(srcLon);
                THttpUtils.getInstance().sendData(estimatedCost);
                // Stamped only after sendData, so a failed route or a request skipped for a
                // missing time leaves the throttle stamp unchanged.
                lastGetEstimatedFreeTime = System.currentTimeMillis();
            }
        }

        /**
         * 获取预估费用
         * 
         * @param yj
         */
        private void sendNetEstimatedCost(double yj)
        {
            if (estimatedCost != null)
            {
                String time = orderTime;
                // Same steps as the taxi request, with 6 as the immediate type and 7 as the timed
                // one.
                if (6 == orderType)
                {
                    time = format.format(System.currentTimeMillis());
                }
                else if (7 == orderType)
                {
                    if (time == null || time.length() <= 0)
                    {
                        return;
                    }
                    time = time.replaceAll("[^-+.\\d]", "");
                    time = time.replace("-", "");
                }

                estimatedCost.setMobilenumber(TGlobalData.sim);
                estimatedCost.setCity(TMapUtil.getInstance().getCityCode());
                estimatedCost.setCityName(TMapUtil.getInstance().getCityName());
                estimatedCost.setDistance(String.valueOf(yj));
                estimatedCost.setOrdertime(time + "00");
                estimatedCost.setOrdertype(String.valueOf(orderType));
                estimatedCost.setVeltype(veltype);
                estimatedCost.setmLatitude(srcLat);
                estimatedCost.setmLongitude(srcLon);
                THttpUtils.getInstance().sendData(estimatedCost);
                lastGetEstimatedFreeTime = System.currentTimeMillis();
            }
        }

        /**
         * 获取预估费用
         * 
         * @param yj
         */
        private void sendDaijiaEstimatedCost(double yj)
        {
            // 传递公里数
            double currYj = yj / 1000;
            // Unlike the other requests this one carries the destination and the distance in
            // kilometres (11000 m gives 11.0), but no phone number or city; without a time nothing
            // is sent.
            if (daijiaMoney != null && orderTime != null && orderTime.length() > 0)
            {
                daijiaMoney.setDestlat(dstLat);
                daijiaMoney.setDestlng(dstLon);
                daijiaMoney.setmLatitude(srcLat);
                daijiaMoney.setmLongitude(srcLon);
                // Same cleanup as the other send methods: every character except digits, '+', '.'
                // and '-' goes, then '-' goes too.
                String sTimeSend = orderTime.replaceAll("[^-+.\\d]", "").replace("-", "");
                daijiaMoney.setSj(sTimeSend + "00");
                daijiaMoney.setYj(currYj);
                THttpUtils.getInstance().sendData(daijiaMoney);
                lastGetEstimatedFreeTime = System.currentTimeMillis();
            }
        }
    };

}
