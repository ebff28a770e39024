/*
 * The launch activity. It shows a splash logo, picks the app variant from the app-name string,
 * starts the app's subsystems in a fixed order, and opens the map page through TPageCtrl. While
 * resumed it registers itself with TDataRecvManager. The splash is hidden either 2.5 seconds after
 * a THGetHttpInfo arrives or by a 10-second fallback in onResume, which also rebuilds the map page
 * if the page stack is empty. Back presses go to the top fragment first and then pop the page
 * stack.
 */
package com.calsavan.calltaxi;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.calsavan.baselibs.proto.absclass.TAProtoUtils;
import com.calsavan.baselibs.proto.interfaces.TIProtocolEnum;
import com.calsavan.baselibs.tools.TNDKTools;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseActivity;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.TFloatDialogManager;
import com.calsavan.baselibs.widgets.TLoadingDialog;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.db.TDatabaseTools;
import com.calsavan.calltaxi.db.model.TDBMapSearchWords;
import com.calsavan.calltaxi.fragment.TMapFragmentOne;
import com.calsavan.calltaxi.logic.TAppUpdate;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.TGetNetConn;
import com.calsavan.calltaxi.logic.THandlerHttp;
import com.calsavan.calltaxi.logic.THandlerUdp;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.logic.TUdpClientThread;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.server.THGetHttpInfo;
import com.calsavan.calltaxi.model.udp.dataType.TCon2ServerProtoEnum;
import com.calsavan.calltaxi.model.udp.gen.TCon2Server;
import com.calsavan.calltaxi.model.udp.resendmessage.TResendMessage;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.calsavan.calltaxi.utils.TTSController;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.brasania.xtxbtaxiapp.hl.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("HandlerLeak")
public class CallTaxiActivity extends TBaseActivity implements TIRecvData {
	/**
	 * A separate flag from TGlobalData.isActivityShow. This one is cleared in onPause and
	 * onSaveInstanceState and set again in onResume.
	 */
	public static boolean isActivityShow = true;// 当前activity是否在前台 默认在前台
	// 初始化欢迎界面
	private ImageView ivAc_Loading = null;

	private IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			TTools.javaDeb("YM", "-------mRegisterCallback : " + registrationId);
		}
	};
	
	
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_taxi);
		// 设置透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		ivAc_Loading = (ImageView) findViewById(R.id.ivAc_Loading);
		// Must run before the isDC check below and before init, since it sets the variant flags
		// that decide the splash animation and the analytics key.
		initVersion();
		if (!TGlobalData.isDC) {
			Animation showAnimation = AnimationUtils.loadAnimation(TGlobalData.activity, R.anim.show);
			ivAc_Loading.startAnimation(showAnimation);
		}

		init();
	}


	/**
	 * 
	 * @Title: initVersion
	 * @Description: 根据应用名初始化程序版本
	 */
	private void initVersion() {
		String appName = getString(R.string.app_name);
		// Only the three known app-name strings set a flag; any other name leaves all three flags
		// as they were and keeps the layout's own logo.
		if (appName.equals("寰旗打车")) {
			TGlobalData.isHQ = true;
		} else if (appName.equals("的创约车")) {
			TGlobalData.isDC = true;
		} else if (appName.equals("77快车")) {
			TGlobalData.isHL = true;
		}
		if (TGlobalData.isHQ) {
			ivAc_Loading.setImageResource(R.drawable.hq_logo);
		} else if (TGlobalData.isDC) {

			findViewById(R.id.llAct_back).setBackgroundColor(0);
			ivAc_Loading.setImageResource(R.drawable.d_chuang_splash);
			TGlobalData.appkey = "YOUR_APPKEY";
		} else if (TGlobalData.isHL) {
			ivAc_Loading.setImageResource(R.drawable.hllogo);
		}
	}

	/**
	 * 
	 * @Title: init
	 * @Description: 初始化应用
	 */
	private void init() {
		// All steps share one try block, so an exception escaping any step skips every later step
		// and is only logged.
		try {
			TTools.init(this, TGlobalData.class);
			TGlobalData.isActivityShow = true;

			initData();// 初始化用到的配置文件
			initYm();// 初始化友盟
			initSo();// 初始化so加载
			initDB();// 初始化数据库连接
			initProto();// 初始化协议文件
			initService();
			initNavi();// 初始化导航配置
			initView();// 初始化主界面
			initUdp();
			THandlerUdp.getInstance();
			THandlerHttp.getInstance();
			TAppUpdate.getInstance();
			TDataRecvManager.getInstance();
			ToastUtils.getInstance();
			TLoadingDialog.getInstance();
			TFloatDialogManager.getInstance(getApplicationContext());
			// TGetNetConn is started after the UDP, HTTP and data-receive singletons have been
			// created.
			TGetNetConn.getInstance().start();
			if (TGlobalData.isTestPro) {// 如果是测试版本 需要测试的方法 在这
				test();
			}
		} catch (Exception e) {
			TTools.javaErr(e);
		}
	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 读取本地保存的sim与token
	 */
	private void initData() {
		try {
			TGlobalData.sim = TTools.spGetInfo(TGlobalData.FLAG_SIM, "");
			TGlobalData.isLogined = false;
			TGlobalData.token = TTools.spGetInfo(TGlobalData.FLAG_TOKEN, "");
			// Class.forName initializes TaxiEnums now, so its static setup runs at startup rather
			// than on first use.
			Class.forName(TaxiEnums.class.getName());
		} catch (ClassNotFoundException e) {
			TTools.javaErr(e);
		}
	}

	/**
	 * 
	 * @Title: initYm
	 * @Description: 初始化友盟统计与推送
	 */
	private void initYm() {
		TTools.javaDeb("-------initYm--------");
		// The analytics key depends on the variant set by initVersion. The push registration
		// callback only logs the registration id.
		String key = "YOUR_UMENG_APPKEY";
		if (TGlobalData.isDC) {
			key = "YOUR_UMENG_APPKEY_DC";
		}
		MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(TGlobalData.context, key, "YD", MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM, true);
		MobclickAgent.startWithConfigure(config);
		PushAgent.getInstance(TGlobalData.context).setNotificationPlaySound(1);
		PushAgent.getInstance(TGlobalData.context).onAppStart();
		PushAgent.getInstance(TGlobalData.context).enable(mRegisterCallback);
	}

	/**
	 * 
	 * @Title: initSo
	 * @Description: 加载so
	 */
	private void initSo() {
		TNDKTools.initJni();
	}


	/**
	 * 
	 * @Title: initUdp
	 * @Description: 启动UDP线程与重发线程
	 */
	private void initUdp() {
		try {
			// The UDP client thread is started here, and the resend thread is started after it.
			TUdpClientThread.getInstance().join(100);
			TUdpClientThread.getInstance().start();
			TResendMessage.getInstance().startThread();
		} catch (Exception e) {
			TTools.javaErr(e);
		}
	}

	private void test() {
	}

	/**
	 * 
	 * @Title: initNavi
	 * @Description: 初始化语音与地图
	 */
	private void initNavi() {
		TTSController.getInstance(this).init();
		TMapUtil.getInstance();
		TMapUtil.getInstance().init();
	}

	private void initService() {
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 显示地图主界面
	 */
	private void initView() {
		TPageCtrl.init();
		// Adds the map page with false; onResume's fallback repeats this same call when no
		// fragment is on the stack.
		TPageCtrl.addFragment(new TMapFragmentOne(), false);
	}
	/**
	 * 
	 * @Title: initDB
	 * @Description: 初始化数据库
	 */
	private void initDB() {
		TDatabaseTools.getInstance();
		TDatabaseTools.getInstance().createTable(TDBMapSearchWords.class);
	}

	/**
	 * 
	 * @Title: initProto
	 * @Description: 初始化协议
	 */
	private void initProto() {
		// The protocol utilities get the enum type and an input stream opened from TGlobalData.am
		// under the simple class name of TCon2Server. If opening fails, the error is logged and
		// null is returned.
		TCon2Server.protoUtils.init(new TAProtoUtils.IInitProtoInfo() {

			@Override
			public Object setInitObj() {
				return null;
			}

			@Override
			public Class<? extends TIProtocolEnum> getProtoEnumType() {
				return TCon2ServerProtoEnum.class;
			}

			@Override
			public InputStream getOrderFileStream() {// 拿到文件流
				InputStream in = null;
				try {
					in = TGlobalData.am.open(TCon2Server.class.getSimpleName());
				} catch (FileNotFoundException e) {
					TTools.javaErr(e);
				} catch (IOException e) {
					TTools.javaErr(e);
				}
				return in;
			}
		});
	}

	/**
	 * 监听back按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// The back key is always consumed. If the top fragment returns false, handling stops here;
		// any other result pops the page stack.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			// 自定义处理按下 back 后的逻辑
			if (TPageCtrl.getLastFragment() != null) {
				// 先交给fragment处理后退
				boolean fragmentKeyPress = TPageCtrl.getLastFragment().onKeyDown(keyCode, event);
				if (!fragmentKeyPress) {
					return true;
				}
			}
			TPageCtrl.backFragment();
			
			if (TGlobalData.isTestPro) {
				// Only test builds track pageIndex, and it never drops below zero.
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isActivityShow = false;
		TTools.javaDeb("-------activity onSaveInstanceState");
	}

	/**
	 * Lets onResume skip onTResume on the first resume, since the map page was only just added in
	 * onCreate.
	 */
	private boolean isFirstResume = true;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isActivityShow = true;
		// Paired with removeRecver in onPause, so this activity is registered with
		// TDataRecvManager only while resumed.
		TDataRecvManager.getInstance().addRecver(this);// 监听所有协议

		// Fallback 10 seconds after every resume: the splash is hidden even if no THGetHttpInfo
		// came, and the map page is added again if the page stack is empty.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				TTools.javaDeb("-----onResume " + TPageCtrl.getLastFragment());
				ivAc_Loading.setVisibility(View.GONE);
				if (TPageCtrl.getLastFragment() == null) {
					TTools.javaErr();
					initView();
				}
			}
		}, 10000);

		TTools.javaDeb("tMap", "onResume : " + this);
		if (!isFirstResume) {
			TBaseFragment lastFragment = TPageCtrl.getLastFragment();
			if (lastFragment != null) {
				lastFragment.onTResume();
			}
		} else {
			isFirstResume = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isActivityShow = false;
		TDataRecvManager.getInstance().removeRecver(this);
		TTools.javaDeb("tMap", "onPause : " + this);
	}

	@Override
	public void recvData(Object obj) {
		// Only THGetHttpInfo is handled. The splash stays 2.5 seconds longer, then slides out and
		// is set to GONE when the animation ends.
		if (obj != null && obj instanceof THGetHttpInfo) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Animation showAnimation = AnimationUtils.loadAnimation(TGlobalData.activity, R.anim.push_left_out);
					showAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ivAc_Loading.setVisibility(View.GONE);
						}
					});
					ivAc_Loading.startAnimation(showAnimation);
				}
			}, 2500);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the push enable call in initYm.
		PushAgent.getInstance(TGlobalData.context).disable();
	}

}
