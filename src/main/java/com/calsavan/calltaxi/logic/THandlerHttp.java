/*
 * Turns HTTP response JSON into typed reply objects and passes each one to the private handler
 * overload whose parameter type matches. handleJson gets the reply class from the request class's
 * THttpAnno annotation. handleJsonRes parses the JSON, calls the matching handler by reflection,
 * and then gives the parsed object to TDataRecvManager for the views. Most handlers are empty, so
 * for those replies only the view notice happens. The others write shared state into TGlobalData
 * (base data, UDP addresses, token), send follow-up requests, speak an announcement, or post a
 * payment notice to THandlerUdp.handlerPay.
 */
package com.calsavan.calltaxi.logic;

import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.client.THGetUdpAddr;
import com.calsavan.calltaxi.model.http.netclient.THNetGetUdpAddr;
import com.calsavan.calltaxi.model.http.netserver.THNetCancelOrderByOrderIdRes;
import com.calsavan.calltaxi.model.http.netserver.THNetGetEstimatedCostRes;
import com.calsavan.calltaxi.model.http.netserver.THNetGetNearCarRes;
import com.calsavan.calltaxi.model.http.netserver.THNetGetOrderHisGpsRes;
import com.calsavan.calltaxi.model.http.netserver.THNetGetUdpAddrRes;
import com.calsavan.calltaxi.model.http.netserver.THNetSendImmOrderRes;
import com.calsavan.calltaxi.model.http.netserver.THNetSendPreOrderRes;
import com.calsavan.calltaxi.model.http.server.TAHttpJsonRes;
import com.calsavan.calltaxi.model.http.server.THAppLoginRes;
import com.calsavan.calltaxi.model.http.server.THCancelOrderByOrderIdRes;
import com.calsavan.calltaxi.model.http.server.THCheckVerCodeRes;
import com.calsavan.calltaxi.model.http.server.THGetBaseData;
import com.calsavan.calltaxi.model.http.server.THGetCurrOrderRes;
import com.calsavan.calltaxi.model.http.server.THGetDaijiaMoneyRes;
import com.calsavan.calltaxi.model.http.server.THGetEstimatedCostRes;
import com.calsavan.calltaxi.model.http.server.THGetHttpInfo;
import com.calsavan.calltaxi.model.http.server.THGetMyOrderRes;
import com.calsavan.calltaxi.model.http.server.THGetNearCarRes;
import com.calsavan.calltaxi.model.http.server.THGetOrderHisGpsRes;
import com.calsavan.calltaxi.model.http.server.THGetOrderHisRunRes;
import com.calsavan.calltaxi.model.http.server.THGetUdpAddrRes;
import com.calsavan.calltaxi.model.http.server.THGetUpdRes;
import com.calsavan.calltaxi.model.http.server.THGetVerCodeRes;
import com.calsavan.calltaxi.model.http.server.THGetWxPayInfoRes;
import com.calsavan.calltaxi.model.http.server.THGetYhqRes;
import com.calsavan.calltaxi.model.http.server.THGetZfbPayInfoRes;
import com.calsavan.calltaxi.model.http.server.THPassUpRes;
import com.calsavan.calltaxi.model.http.server.THPassengerRegisterRes;
import com.calsavan.calltaxi.model.http.server.THQueryCallCarResultByOrderIdRes;
import com.calsavan.calltaxi.model.http.server.THSelfGetPayRes;
import com.calsavan.calltaxi.model.http.server.THSendDaijiaOrderRes;
import com.calsavan.calltaxi.model.http.server.THSendImmOrderRes;
import com.calsavan.calltaxi.model.http.server.THSendPreOrderRes;
import com.calsavan.calltaxi.model.http.server.THSetCarPoolDirectionRes;
import com.calsavan.calltaxi.model.http.server.THStarratingRes;
import com.calsavan.calltaxi.model.http.server.THSurePayRes;
import com.calsavan.calltaxi.model.http.server.TSoftVersion;
import com.calsavan.calltaxi.model.http.server.TVehicleCertificationRes;
import com.calsavan.calltaxi.model.udp.server.TJPayNotice;
import com.calsavan.calltaxi.utils.TBase64Utils;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TTSController;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * 
 * @note http处理
 */
public class THandlerHttp {
    
    /**
     * Used both as the charset for Base64 decoding and to read the decoded bytes back as a string.
     */
    private static final String CHAR_CODE = "UTF-8"; // 字符集
    private static THandlerHttp ins = new THandlerHttp();
    
    //如有新订单,播报语音
    private HashSet<Integer> orderIdSet = new HashSet<Integer>();
    
    private THandlerHttp() {
    }
    
    /**
     * The static field is already set by its initializer, so normally the existing instance is
     * returned and the null branch does not run.
     */
    public static THandlerHttp getInstance() {
        if (null == ins) {
            ins = new THandlerHttp();
        }
        return ins;
    }
    
    /**
     * The cast below is unchecked, so nothing at this point confirms that the annotated class
     * extends TAHttpJsonRes. A class that does not would fail inside handleJsonRes, where the
     * failure is logged.
     */
    @SuppressWarnings("unchecked")
    public <T> void handleJson(String json, Class<T> cls) {
        try {
            // A null JSON string or request class is logged and dropped, and no handler or view is
            // called.
            if (null == json || null == cls) {
                TTools.javaErr(new Exception());
                return;
            }
            THttpAnno anno = cls.getAnnotation(THttpAnno.class);
            // A request class without THttpAnno is only logged; its reply is never dispatched.
            if (null == anno) {
                TTools.javaErr();
            } else {
                Class<?> resCls = null;
                Class<?> tmpCls = anno.resClass();
                // Only reply classes implementing TIHttpModel are used. For any other class resCls
                // stays null and the JSON is dropped without a log line.
                if (TIHttpModel.class.isAssignableFrom(tmpCls)) {
                    resCls = tmpCls;
                }
                if (null != resCls) {
                    handleJsonRes(json, (Class<? extends TAHttpJsonRes>) resCls);
                }
            }
        } catch (Exception e) {
            // Any failure in the annotation lookup or in dispatch is logged here and not rethrown
            // to the caller.
            TTools.javaErr(e);
        }
    }
    
    /**
     * getDeclaredMethod needs an overload declared with exactly resCls as its parameter. A reply
     * class without its own handler here throws NoSuchMethodException, which is caught below, so
     * noticeView is skipped for it as well.
     */
    public void handleJsonRes(String json, Class<? extends TAHttpJsonRes> resCls) {
        try {
            if (null == json) {
                TTools.javaErr(new Exception());
                return;
            }
            if (null == resCls) {
                TTools.javaErr("找不到反馈类");
                TTools.javaErr();
                return;
            }
            // The new instance only exists to call json2Obj. The object it returns is the one
            // passed on, and a null return is treated as a parse failure.
            TAHttpJsonRes obj = resCls.newInstance().json2Obj(json);
            if (null == obj) {
                TTools.javaErr("JSON解析失败 " + json);
            } else {
                TTools.javaDeb("parseRes : " + obj.toString());
                Method methodHandler = this.getClass().getDeclaredMethod("handler", resCls);
                // The handler runs before noticeView, so views already see what it wrote to
                // TGlobalData. If the handler throws, invoke wraps the exception in
                // InvocationTargetException and the views are not notified.
                methodHandler.invoke(this, obj);
                TDataRecvManager.getInstance().noticeView(obj);
            }
        } catch (Exception e) {
            TTools.javaErr(e);
            // A second log line adds the raw JSON and the reply class, to match the failure to its
            // input.
            TTools.javaErr("json : " + json + " ---  cls : " + resCls);
        }
    }
    
    /*
     * http回复处理
     */
    
    @SuppressWarnings("unused")
    /** 获取OLTP的基本配置信息 */
    private void handler(THGetHttpInfo res) throws UnsupportedEncodingException, Exception {
        // On failure it only logs. The UDP address and version requests below are sent only after
        // base data has arrived.
        if (!res.isSuccess()) {
            TTools
                    .javaErr("获取http基本信息失败  ： " + res.getMsg());
        } else {
            // The result is Base64 text. It is decoded using CHAR_CODE and the bytes are read as a
            // UTF-8 JSON string for THGetBaseData.
            String json = new String(TBase64Utils.decode(res.getResult(), CHAR_CODE), CHAR_CODE);
            Gson g = new Gson();
            TGlobalData.baseData = g.fromJson(json, THGetBaseData.class);
            TTools.javaDeb("基本信息:" + TGlobalData.baseData);
            // A discount of exactly 0 sets isHaveYh to true. Any other value, for example 5, sets
            // it to false.
            if(TGlobalData.baseData.getDisCount()==0){
                TGlobalData.isHaveYh = true;
            } else {
                TGlobalData.isHaveYh = false;
            }
            // Views get the base data object here, and later the THGetHttpInfo reply itself from
            // handleJsonRes.
            TDataRecvManager.getInstance().noticeView(TGlobalData.baseData);
            // Requests the UDP address of both the taxi service and the ride-hailing service using
            // the stored phone number. Their replies match the THGetUdpAddrRes and
            // THNetGetUdpAddrRes overloads below, and then the app version check starts.
            THGetUdpAddr getUdpAddr = new THGetUdpAddr();
            getUdpAddr.setMobilenumber(TGlobalData.sim);
            THttpUtils.getInstance().sendData(getUdpAddr);

            THNetGetUdpAddr getNetUdpAddr = new THNetGetUdpAddr();
            getNetUdpAddr.setMobilenumber(TGlobalData.sim);
            THttpUtils.getInstance().sendData(getNetUdpAddr);
            TAppUpdate.getInstance().getAppVersion();
        }
    }
    
    /** 获取udp地址 */
    @SuppressWarnings("unused")
    private void handler(THGetUdpAddrRes res) {
        // A null reply or a null IP stops before the port is stored. In that case udpIp may
        // already be null while udpPort keeps its previous value.
        if (null == res) {
            TTools.javaErr();
            return;
        }
        TGlobalData.udpIp = res.getUdpip();
        if (null == TGlobalData.udpIp) {
            TTools.javaErr();
            return;
        }
        TGlobalData.udpPort = res.getUdpport();
        
        TTools.javaDeb("udp 地址:" + TGlobalData.udpIp + " : " + TGlobalData.udpPort);
    }
    
    /** 获取更新 */
    @SuppressWarnings("unused")
    private void handler(THGetUpdRes res) throws UnsupportedEncodingException, Exception {
        // A null reply only logs. A failed reply or an empty result shows a toast instead of
        // starting an update.
        if (null == res) {
            TTools.javaErr();
            return;
        } else {
            if (!res.isSuccess()) {
                ToastUtils.getInstance().showToast("获取更新失败 : " + res.getMsg());
                return;
            } else {
                // This result is decoded with the one-argument decode, and only the decoded bytes
                // are read with CHAR_CODE.
                String json = res.getResult();
                if (null != json && json.length() > 0) {
                    // Base64解码
                    String versionJson = new String(TBase64Utils.decode(json), CHAR_CODE);
                    TTools.javaDeb("更新结果 ： " + versionJson);
                    
                    // An empty decoded string shows a toast and stops before Gson parsing.
                    if (null == versionJson || versionJson.length() <= 0) {
                        ToastUtils.getInstance().showToast("解码更新失败,无更新信息");
                        return;
                    }
                    Gson g = new Gson();
                    TSoftVersion softVersion = g.fromJson(versionJson, TSoftVersion.class);
                    // doAppUpdate receives whatever Gson built from the version JSON.
                    TAppUpdate.getInstance().doAppUpdate(softVersion);
                } else {
                    ToastUtils.getInstance().showToast("获取更新失败,无更新信息");
                }
            }
        }
    }
    
    /** 获取附近车订单 */
    @SuppressWarnings("unused")
    private void handler(THGetNearCarRes res) {
    }
    
    /** 获取验证码 回复 */
    @SuppressWarnings("unused")
    private void handler(THGetVerCodeRes res) {
    }
    
    /** 登陆验证码 回复 */
    @SuppressWarnings("unused")
    private void handler(THCheckVerCodeRes res) {
    }
    
    /** 获取未进行中的订单(即将开始) */
    @SuppressWarnings("unused")
    private void handler(THGetMyOrderRes res) {
    }
    
    /** 查询历史订单 */
    @SuppressWarnings("unused")
    private void handler(THGetOrderHisRunRes res) {
    }
    
    /** 立即用车 */
    @SuppressWarnings("unused")
    private void handler(THSendImmOrderRes res) {
        // Replaces the taxi UDP address with the one in the order reply. A null IP is stored here
        // too, unlike in the THGetUdpAddrRes handler.
        if(res!=null){
            TGlobalData.udpIp = res.getUdpip();
            TGlobalData.udpPort = res.getUdpport();
        }
    }
    
    /** 订单评价 回复 */
    @SuppressWarnings("unused")
    private void handler(THStarratingRes res) {
    }
    
    /** 获取所有GPS-RUNNING 回复 */
    @SuppressWarnings("unused")
    private void handler(THGetOrderHisGpsRes res) {
    }
    
    /** 按订单号查询叫车结果 回复 */
    @SuppressWarnings("unused")
    private void handler(THQueryCallCarResultByOrderIdRes res) {
        // A null reply is logged. Otherwise only the order id and state decide whether the
        // announcement below plays.
        if (null == res) {
            TTools.javaErr();
        } else {
            int orderId = res.getOrderid();
            // Announces a grabbed order at most once per order id. The id is recorded only once
            // GRABBED is seen, so earlier polls with other states do not suppress the
            // announcement. The set is never cleared here and grows by one id per announced order.
            if (!orderIdSet.contains(orderId)) { // 没有处理过订单
                if(TaxiEnums.OrderState.GRABBED == res.getOrderstate()){
                    // 播放语音
                    TTSController.getInstance(TGlobalData.context).playText("有人抢单");
                    orderIdSet.add(orderId);
                }
            }
        }
    }
    
    /** 司机要求乘客取消该订单(http) 回复 */
    @SuppressWarnings("unused")
    private void handler(THCancelOrderByOrderIdRes res) {
    }
    
    /** 预约用车 */
    @SuppressWarnings("unused")
    private void handler(THSendPreOrderRes res) {
    }
    
    /** 获取认证车辆信息 回复 */
    @SuppressWarnings("unused")
    private void handler(TVehicleCertificationRes res) {
    }
    
    /** 代驾提交 回复 */
    @SuppressWarnings("unused")
    private void handler(THSendDaijiaOrderRes res) {
    }
    
    /** 查询代驾价格 回复 */
    @SuppressWarnings("unused")
    private void handler(THGetDaijiaMoneyRes res) {
    }
    
    /** 获取当前订单(包括开始) 回复 */
    @SuppressWarnings("unused")
    private void handler(THGetCurrOrderRes res) {
    }
    
    /** 上报坐标 回复 */
    @SuppressWarnings("unused")
    private void handler(THPassUpRes res) {
    }
    
    /** 设置拼车路线 回复 */
    @SuppressWarnings("unused")
    private void handler(THSetCarPoolDirectionRes res) {
    }
    
    /** 乘客登陆 */
    @SuppressWarnings("unused")
    private void handler(THAppLoginRes res) {
        // Keeps the token in memory and in preferences under FLAG_TOKEN, then calls
        // TMapUtil.initHttp. A null reply leaves the previous token in place.
        if(res!=null){
            TGlobalData.token = res.getToken();
            TTools.spSetInfo(TGlobalData.FLAG_TOKEN, TGlobalData.token);
            TMapUtil.getInstance().initHttp();
        }
    }
    
    /** 获取微信预支付信息 回复 */
    @SuppressWarnings("unused")
    private void handler(THGetWxPayInfoRes res) {
    }
    
    /** 获取支付宝服务器处理返回结果 回复 */
    @SuppressWarnings("unused")
    private void handler(THGetZfbPayInfoRes res) {
    }
    
    /** 注册并登陆乘客用户 回复 */
    @SuppressWarnings("unused")
    private void handler(THPassengerRegisterRes res) {
        // Uses the same token handling as the login reply, so a new registration also logs the
        // user in.
        if(res!=null){
            TGlobalData.token = res.getToken();
            TTools.spSetInfo(TGlobalData.FLAG_TOKEN, TGlobalData.token);
            TMapUtil.getInstance().initHttp();
        }
    }
    
    /** 获取用户可领取的优惠券 回复 */
    @SuppressWarnings("unused")
    private void handler(THGetYhqRes res) {
    }
    
    /** 自助支付 回复 */
    @SuppressWarnings("unused")
    private void handler(THSelfGetPayRes res) {
        // Converts the reply's string fields into a TJPayNotice. The order id is parsed as an int,
        // and the coordinates and total fee as doubles. A null or non-numeric value throws a
        // NumberFormatException or a NullPointerException, which is logged, and then no notice is
        // posted.
        if(res!=null){
            try {
                TJPayNotice payNotice = new TJPayNotice();
                payNotice.orderid = Integer.parseInt(res.getOrderid());
                payNotice.empCode = res.getEmpCode();
                payNotice.log = Double.parseDouble(res.getLog());
                payNotice.lat = Double.parseDouble(res.getLat());
                payNotice.tradeTime = res.getTradeTime();
                payNotice.totle_fee = Double.parseDouble(res.getTotle_fee());
                payNotice.devId = res.getDevId();
                payNotice.cph = res.getCph();
                payNotice.minus = res.getMinus();
                payNotice.pay_fee = res.getPay_fee();
                payNotice.tripTicketNo = res.getTripTicketNo();
                payNotice.note = res.getNote();
                
                // Posted under the FLUSH_VIEW key to THandlerUdp.handlerPay, the same path the UDP
                // T87PayNotice handler uses, so both sources lead to the same payment screen or
                // toast.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable(THandlerUdp.FLUSH_VIEW, payNotice);
                msg.setData(bundle);
                THandlerUdp.handlerPay.sendMessage(msg);
            } catch (Exception e) {
                TTools.javaErr(e);
            }
        }
    }
    
    /** 由用户确认的支付 回复 */
    @SuppressWarnings("unused")
    private void handler(THSurePayRes res) {
    }
    
    /** 获取预估费用(线路规划) 回复 */
    @SuppressWarnings("unused")
    private void handler(THGetEstimatedCostRes res) {
    }
    
    ///////////////////////////////////网约车////////////////////////////////////////////////////////
    
    /** 立即用车/网约车 */
    @SuppressWarnings("unused")
    private void handler(THNetSendImmOrderRes res) {
        // Does the same as the taxi order reply but writes the ride-hailing address fields. A null
        // IP is stored as well.
        if(res!=null){
            TGlobalData.udpNetIp = res.getUdpip();
            TGlobalData.udpNetPort = res.getUdpport();
        }
    }
    
    /** 预约用车/网约车 */
    @SuppressWarnings("unused")
    private void handler(THNetSendPreOrderRes res) {
    }
    
    /** 获取udp的ip,port 网约车回复 */
    @SuppressWarnings("unused")
    private void handler(THNetGetUdpAddrRes res) {
        // Mirrors the THGetUdpAddrRes handler for the ride-hailing fields. A null IP returns
        // before the port is stored, so udpNetPort keeps its earlier value.
        if (null == res) {
            TTools.javaErr();
            return;
        }
        TGlobalData.udpNetIp = res.getUdpip();
        if (null == TGlobalData.udpNetIp) {
            TTools.javaErr();
            return;
        }
        TGlobalData.udpNetPort = res.getUdpport();
        TTools.javaDeb("NetCar udp 地址:" + TGlobalData.udpNetIp + " : " + TGlobalData.udpNetPort);
    }
    
    /** 获取预估费用(线路规划/网约车) 回复 */
    @SuppressWarnings("unused")
    private void handler(THNetGetEstimatedCostRes res) {
    }
    
    /** 获取所有GPS-RUNNING(网约车) 回复 */
    @SuppressWarnings("unused")
    private void handler(THNetGetOrderHisGpsRes res) {
    }
    
    /** 取消来车预定/网约车 回复 */
    @SuppressWarnings("unused")
    private void handler(THNetCancelOrderByOrderIdRes res) {
    }
    
    /** 获取附近车订单/网约车 */
    @SuppressWarnings("unused")
    private void handler(THNetGetNearCarRes res) {
    }
}
