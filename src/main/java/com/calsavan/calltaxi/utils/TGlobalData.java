/*
 * Process-wide mutable settings on top of TSysGlobalData: test and live UDP and HTTP addresses,
 * login, payment and build-variant flags, the app key, token and SIM values, base data and the
 * current order id. Apart from the app keys and APP_KEY constants, every field is public static
 * and non-final, so any code can change it at any time. T_LOGINED and IS_SUCCESS hold byte codes
 * tagged with TEnumAnno descriptions, with 0 for logged in or success and 1 for the opposite.
 */
package com.calsavan.calltaxi.utils;

import com.calsavan.baselibs.proto.anno.TEnumAnno;
import com.calsavan.baselibs.tools.TSysGlobalData;
import com.calsavan.calltaxi.model.http.server.THGetBaseData;

public class TGlobalData extends TSysGlobalData {

	public static final String APP_KEY_DC = "YOUR_APP_KEY_DC";
	public static final String APP_KEY_YD = "YOUR_APP_KEY_YD";


	public static boolean isActivityShow = false; // 是否正在显示CalTaxiActivity

	public static boolean isTestPro = false;// 测试开关：true-:连进测试服，false:不连进测试服
	public static String TEST_IP = "http://192.168.2.78:"; // 测试环境地址

	// UDP相关
	public static String udpTestIp = "192.168.2.78";
	public static String udpNetTestIp = "192.168.2.78";
	public static String udpIp = "192.168.1.111";
	public static int udpPort = 12345;

	public static String udpNetIp = "192.168.1.111";
	public static int udpNetPort = 12345;
	public static boolean isSameAboutUDP = true;//true-外网和内网地址相同 ，false-不相同

	public static boolean isHavePay = true;// 默认可以支付,界面显示正常按钮
	public static boolean isHaveYh = false;// 是否可以使用优惠代码

	public static String FLAG_SIM = "FLAG_SIM";
	public static String sim = "";

	public static String UNIQUE_CODE = "UNIQUE_CODE";

	public static String FLAG_TOKEN = "FLAG_TOKEN";
	public static String token = "";

	public static class T_LOGINED {
		@TEnumAnno(desc = "已登录")
		public static byte LOGIN = 0;

		@TEnumAnno(desc = "未登录")
		public static byte NO_LOGIN = 1;
	}

	public static boolean isLogined = false;

	public static class IS_SUCCESS {
		@TEnumAnno(desc = "成功")
		public static byte SUCCESS = 0;

		@TEnumAnno(desc = "失败")
		public static byte FAILED = 1;
	}

	public static THGetBaseData baseData = null;
	public static int currOrderId = 0;

	public static boolean isHQ = false;//是否是HQ测试版
	/**
	 * Read by CustomNotification when it picks the notification's small icon.
	 */
	public static boolean isDC = false;//是否是DC版本
	public static boolean isHL=false;//是否是HL版本
	
	// 对外提供支付
	public static String appkey = APP_KEY_YD;


	public static boolean IS_CONTROL = true;// 线上版true

}
