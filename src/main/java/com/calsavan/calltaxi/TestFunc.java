/*
 * Static test routines that exercise parts of the app by hand: a Gson round trip of Son, Daughter
 * and SonSon objects, an encode and decode round trip of a TCon2Server UDP message, a THGetUdpAddr
 * HTTP request, a WeChat payment, and the opening of a TPayFragment. In the payment path,
 * testWeChatPay fetches JSON with an asynchronous GET. Its callback wraps the reply in a Message
 * under the key "json", and the static handler turns that into a PayReq and sends it through the
 * WeChat SDK. Results are only written to the debug log.
 */
package com.calsavan.calltaxi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.calsavan.baselibs.proto.utils.TByteUtil;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.calltaxi.fragment.TPayFragment;
import com.calsavan.calltaxi.logic.TAHttpUtils;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.model.http.client.THGetUdpAddr;
import com.calsavan.calltaxi.model.http.server.TWeCharPay;
import com.calsavan.calltaxi.model.http.test.Daughter;
import com.calsavan.calltaxi.model.http.test.Son;
import com.calsavan.calltaxi.model.http.test.SonSon;
import com.calsavan.calltaxi.model.udp.client.T03GenRes;
import com.calsavan.calltaxi.model.udp.gen.TCon2Server;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brasania.xtxbtaxiapp.hl.wxapi.WxConstants;

public class TestFunc {
	
	/**
	 * Built with the no-argument Handler constructor during class initialisation, so it is bound
	 * to the Looper of whichever thread first touches TestFunc; that thread needs a Looper or
	 * initialisation fails.
	 */
	@SuppressLint("HandlerLeak")
	static Handler handler = new Handler() {
		// Overriding dispatchMessage rather than handleMessage means every message, whatever its
		// what or callback, is read as a payment reply carrying a "json" string.
		@Override
		public void dispatchMessage(Message msg) {
			try {
	    		// A new IWXAPI is created for each message from TGlobalData.context, which must
	    		// already be set.
	    		IWXAPI api = WXAPIFactory.createWXAPI(TGlobalData.context, WxConstants.APP_ID);
	            String json = msg.getData().getString("json");
	            
	            // Malformed JSON, or a reply without rv, ends in an exception at the latest when
	            // rv's fields are read; the catch below only logs it, so no request is sent.
	            TWeCharPay wxPay = new Gson().fromJson(json, TWeCharPay.class);
				TWeCharPay.Rv rv = wxPay.rv;
				TTools.javaDeb("tWX", "recvJ : " + json);
				TTools.javaDeb("tWX", "recv : " + rv);
				// Each PayReq field is copied from the matching rv field; packageName goes into
				// packageValue.
				PayReq req = new PayReq();
				req.appId = rv.appid;
				req.packageValue = rv.packageName;
				req.partnerId = rv.partnerid;
				req.nonceStr = rv.noncestr;
				req.sign = rv.sign;
				req.prepayId = rv.prepayid;
				req.timeStamp = rv.timestamp;
				TTools.javaDeb("tWX", Thread.currentThread() + "----------" + req.getType() + "," + req);
		 		// The result of sendReq is logged and not acted on.
		 		boolean res = api.sendReq(req);
		 		TTools.javaDeb("tWX", Thread.currentThread() + "----------" + res);
			} catch (Exception e) {
				TTools.javaErr(e);
			}
		};
	};

	public TestFunc() {
	}
	
	/**
	 * Each object is serialised with Gson and parsed back, and both forms are logged so they can
	 * be compared.
	 */
	public static void testJson() {
		Son son = new Son();
		son.setAge(10);
		son.setName("sonPanda");
		son.setToy("toy");
		son.setId(55);
		String sonJson = new Gson().toJson(son);
		TTools.javaDeb("son json " + sonJson);
		Son bakSon = new Gson().fromJson(sonJson, Son.class);
		TTools.javaDeb("bakSon " + bakSon);
		
		Daughter daughter = new Daughter();
		daughter.setAge(9);
		daughter.setName("dauPanda");
		daughter.setBag("LV");
		daughter.setId(54);
		String daughterJson = new Gson().toJson(daughter);
		TTools.javaDeb("daughter json " + daughterJson);
		Daughter bakDaughter = new Gson().fromJson(daughterJson, Daughter.class);
		TTools.javaDeb("bakDaughter " + bakDaughter);
		
		SonSon sonSon = new SonSon();
		sonSon.setAge(11);
		sonSon.setName("sonSonPanda");
		sonSon.setToy("sonSontoy");
		sonSon.setId(56);
		String sonSonJson = new Gson().toJson(sonSon);
		TTools.javaDeb("sonSon json " + sonSonJson);
		// The SonSon JSON is parsed as Son, so Gson ignores any field in it that Son does not
		// declare; the log shows what survives reading it through the Son type.
		Son bakSonSon = new Gson().fromJson(sonSonJson, Son.class);
		TTools.javaDeb("bakSonSon " + bakSonSon);
	}
	
	/**
	 * Builds a TCon2Server carrying a T03GenRes body and encodes it with proto2byte, logging the
	 * hex. It then decodes the bytes into a fresh TCon2Server, so the logged base and bak can be
	 * compared field by field.
	 */
	public static void testUdpParse() {
		try {
			T03GenRes genRes = new T03GenRes(15, (byte)1, (byte)0);
			TCon2Server base = new TCon2Server();
			base.getSim().setFixedStr("333");
			base.getAppver().setFixedStr("111");
			base.setCmdserial(TCon2Server.genMsgUnicode());
			base.setMsgBody(genRes);
			byte[] bytes = base.proto2byte();
			TTools.javaDeb("Base : " + base);
			TTools.javaDeb(TByteUtil.hex2String(bytes));
			TCon2Server bak = new TCon2Server();
			// Decoding starts at offset 0 because the buffer holds only the one message encoded
			// above.
			bak.byte2proto(bytes, 0);
			TTools.javaDeb("bak " + bak);
		} catch (Exception e) {
			TTools.javaErr(e);
		}
	}
	
	public static void testHttpReq() {
		THGetUdpAddr getUdpAddr = new THGetUdpAddr("13800000000");
		// The request goes out through the THttpUtils singleton; nothing in this method reads the
		// reply.
		THttpUtils.getInstance().sendData(getUdpAddr);
	}
	
	public static void testWeChatPay() {
		
		String url = "http://192.168.3.27:8080/typay/aPay?param=eyJkcml2ZXJJZCI6IjMyMDgyOTE5NzgwMTAyMDkyOSIsIm9yZGVySWQiOiIyMDE2MDYwNDEzMDYzOTExMzU1Nzk4OTkiLCJ0b3RhbEZlZSI6IjEwIiwiY2hhbm5lbCI6IldYX05BVElWRSIsInNpZ24iOiIzNTg3Y2FjYzUyYjgxZDNiMDg3MDI3MGM2ZDMwY2IxNiIsInJlcVRpbWUiOiIyMDE2LTA2LTA0IDEzOjA2OjM5In0%3D";
		
		IWXAPI api = WXAPIFactory.createWXAPI(TGlobalData.context, WxConstants.APP_ID);
		// Registration and the install and API-support checks are only logged; the GET below is
		// sent even if any of them fails.
		boolean res = api.registerApp(WxConstants.APP_ID);
		TTools.javaDeb("tWX", "registerApp : " + res);
		TTools.javaDeb("tWX", "isWXAppInstalled : " + api.isWXAppInstalled());
		TTools.javaDeb("tWX", "isWXAppSupportAPI : " + api.isWXAppSupportAPI());
		
		// The callback does not build the PayReq itself; it hands the JSON to handler, so the
		// request is built and sent on the handler's thread.
		THttpUtils.getInstance().doGetAsyn(url, new TAHttpUtils.THttpCb() {
			
			@Override
			public void onRequestComplete(String json) {
				// A null or empty reply is logged and dropped, so handler never sees it.
				if (null == json || json.length() <= 0) { 
					TTools.javaDeb("tWX", "recvJ null");
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("json", json);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	public static void testZfb() {
		// Opens the payment page by pushing a new TPayFragment through TPageCtrl.
		TBaseFragment fragment = new TPayFragment();
		TPageCtrl.addFragment(fragment);
	}
}
