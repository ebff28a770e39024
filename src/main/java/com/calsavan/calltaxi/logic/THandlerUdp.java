/*
 * Dispatches decoded server UDP messages by reflection. handlerData maps the command byte to a
 * message class through TCon2Server.protoUtils, calls the handler overload declared for that
 * class, and then notifies views with the message body. Most handlers acknowledge with a T03GenRes
 * that echoes the command id and serial. The payment notice handler also parses its JSON into a
 * TJPayNotice and posts it to handlerPay, which the HTTP self-pay reply uses as well.
 */
package com.calsavan.calltaxi.logic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.fragment.TPayFragment;
import com.calsavan.calltaxi.model.udp.client.T03GenRes;
import com.calsavan.calltaxi.model.udp.gen.TCon2Server;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;
import com.calsavan.calltaxi.model.udp.server.T81GenRes;
import com.calsavan.calltaxi.model.udp.server.T82OrderProcess;
import com.calsavan.calltaxi.model.udp.server.T83NoticeOrderStatus;
import com.calsavan.calltaxi.model.udp.server.T87PayNotice;
import com.calsavan.calltaxi.model.udp.server.T88RealCost;
import com.calsavan.calltaxi.model.udp.server.TJPayNotice;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * @note 处理服务器协议
 */
@SuppressLint("HandlerLeak") 
public class THandlerUdp {
    
    /**
     * Bundle key shared by every sender of payment notices and by handlerPay, which reads it.
     */
    public static final String FLUSH_VIEW = "FLUSH_VIEW";
    private static THandlerUdp ins = new THandlerUdp();
    
    //主线程
    public static Handler handlerPay = new Handler() {
        // The handler uses the no-argument constructor, so it runs on the looper of the thread
        // that first loads THandlerUdp. Overriding dispatchMessage replaces normal dispatch, so
        // handleMessage and message callbacks are not used.
        public void dispatchMessage(Message msg) {
            try {
                // Notices are ignored while TGlobalData.isHavePay is false, and anything that is
                // not a TJPayNotice is ignored too.
                if (null != msg && TGlobalData.isHavePay) {
                    Serializable obj = msg.getData().getSerializable(FLUSH_VIEW);
                    if(obj instanceof TJPayNotice){
                        TJPayNotice payNotice = (TJPayNotice)obj;
                        String empCode = payNotice.empCode;
                        // A non-empty employee code opens TPayFragment with the notice under the
                        // payInfo key. A null or empty code shows the cash-payment toast instead.
                        if(null!=empCode && empCode.length() > 0) {
                            //电子支付
                            TPayFragment fragment = new TPayFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("payInfo", obj);
                            fragment.setArguments(bundle);
                            TPageCtrl.addFragment(fragment);
                        } else {
                            //提示现金支付
                            ToastUtils.getInstance().showToast("电子支付失败,请现金支付!");
                        }
                    }
                }
            } catch (Exception e) {
                TTools.javaErr(e);
            }
        };
    };
    
    private THandlerUdp() {
    }
    
    public static THandlerUdp getInstance() {
        if (null == ins) {
            ins = new THandlerUdp();
        }
        return ins;
    }
    
    /**
     * A null body returns before any handler call or view notice.
     */
    public void handlerData(TCon2Server con2Server) {
        try {
            TTools.javaDeb("recv : " + con2Server);
            if (null == con2Server.getMsgBody()) {
                TTools.javaDeb("该协议无消息体");
                return;
            }
            TICon2ServerProtoItem item = con2Server.getMsgBody();
            byte msgId = con2Server.getCmdflag(); // 取消息id
          //获取类
            Class<?> cls = TCon2Server.protoUtils.getMsgInfoById(msgId);
            if(cls!=null){//协议处理
                // The lookup needs a handler declared with exactly that class. A missing one
                // throws NoSuchMethodException, which is logged below, and the views are not
                // notified.
                Method methodHandler = this.getClass().getDeclaredMethod("handler", cls);   //从哪个类中, 获取哪个方法
                if (null != item) {
                    methodHandler.invoke(this, item);   //依次调用这个类中,这个方法
                } else {
                    methodHandler.invoke(this);   //依次调用这个类中,这个方法
                }
                // Views are notified only after the handler returns, so acknowledgements and
                // payment posts happen first.
                TDataRecvManager.getInstance().noticeView(item);
            }
        } catch (NoSuchMethodException e) {
            TTools.javaErr(e);
        } catch (IllegalArgumentException e) {
            TTools.javaErr(e);
        } catch (IllegalAccessException e) {
            TTools.javaErr(e);
        } catch (InvocationTargetException e) {
            TTools.javaErr(e);
        } catch (Exception e) {
            TTools.javaErr(e);
        }
    }
    
    /**
     * 通用回复
     */
    private void sendGenRes(TICon2ServerProtoItem item, byte res) {
        // Echoes the received command flag and serial from the item's parent TCon2Server so the
        // reply can be matched to that message. All callers here pass result 0.
        if (null == item) {
            return;
        }
        T03GenRes genRes = new T03GenRes();
        genRes.setRes(res);
        
        TCon2Server serverSend = item.getParent();
        genRes.setResId(serverSend.getCmdflag());
        genRes.setResUnicode(serverSend.getCmdserial());
        TUdpClientThread.getInstance().send(genRes);
    }
    //////////////////////////////////////////////////////////////////////

    @SuppressWarnings("unused")
    /** 查询乘客状态[loc]回复 */
    private void handler(T81GenRes res) {
    }
    
    @SuppressWarnings("unused")
    /** 订单处理进程 */
    private void handler(T82OrderProcess res) {
        sendGenRes(res, (byte) 0);
    }
    
    @SuppressWarnings("unused")
    /** 通知接车进度[loc] */
    private void handler(T83NoticeOrderStatus res) {
        sendGenRes(res, (byte) 0);
    }
    
    @SuppressWarnings("unused")
    /** 下发新订单支付信息 */
    private void handler(T87PayNotice res) {
        if(null == res){
            TTools.javaErr();
            return;
        }
        sendGenRes(res, (byte) 0);
        // The acknowledgement is sent before parsing, so a malformed or null payload is still
        // acknowledged. The exception it raises reaches handlerData wrapped in
        // InvocationTargetException.
        String payJson = res.getData().trim();
        Gson g = new Gson();
        TJPayNotice payNotice = g.fromJson(payJson, TJPayNotice.class);
        
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable(THandlerUdp.FLUSH_VIEW, payNotice);
        msg.setData(data);
        // Posted instead of shown directly, so the payment fragment or toast runs on handlerPay's
        // looper thread.
        THandlerUdp.handlerPay.sendMessage(msg);
    }
    
    @SuppressWarnings("unused")
    /** 推送实时计费信息[loc] */
    private void handler(T88RealCost res) {
        if(null == res){
            TTools.javaErr();
            return;
        }
        sendGenRes(res, (byte) 0);
    }
    
}
