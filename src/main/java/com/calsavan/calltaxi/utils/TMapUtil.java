/*
 * Singleton that runs continuous AMap location, caches the latest position, city code, city name
 * and fix, and passes each good fix to registered TINaviCallback receivers. The instance is built
 * when the class loads and its constructor starts location at once, so TGlobalData.context must be
 * set before TMapUtil is first touched. When a fix reports a new city code and the code was not
 * overridden through selfSetCityCode, it reloads service sites via initHttp and posts a MapChange
 * to TDataRecvManager. Receivers are managed with addReciver, removeReciver and init.
 */
package com.calsavan.calltaxi.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.logic.TAHttpUtils;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THandlerHttp;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.model.http.server.THGetHttpInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TMapUtil{
	public static final int RES_SUCCESS = 1000; // 高德搜索服务成功
	
	public static float DEF_FD = 15;
	
	public interface TINaviCallback {
		/**
		 * Passed as the type to onTUpdate, with the AMapLocation as obj.
		 */
		public static final int NAVI_CB_CURR_POS = 0;

		/**
		 * 
		 * @param type 回调类型
		 * @param obj 回调数据
		 */
		public void onTUpdate(int type, Object obj);
		public void onTPause();
		public void onTResume();
		public void onTDestory();
	}
	
	/**
	 * 是否发生改变：-1 未知，0-没有改变，1-发生改变
	 */
	public class MapChange implements Serializable{
		private int isChanged = 0;// -1 ,0 ,1
		
		private Object obj = null;

		public int getIsChanged() {
			return isChanged;
		}

		public void setIsChanged(int isChanged) {
			this.isChanged = isChanged;
		}

		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}

		@Override
		public String toString() {
			return "MapUtils [isChanged=" + isChanged + ", obj=" + obj + "]";
		}
		
		
	}
	

	/**
	 * Built at class load; this class never sets ins to null, so the null check in getInstance
	 * never creates a second instance.
	 */
	private static TMapUtil ins = new TMapUtil();

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	private double lat = 0;
	private double lon = 0;
	private String cityCode = "";
	private String cityName = "";
	private AMapLocation location = null;
	
	private boolean updBySelf = false;

	public AMapLocation getLocation() {
		return location;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getCityCode() {
		return cityCode;
	}
	
	/**
	 * updBySelf is never reset in this class, so after this call fixes no longer overwrite
	 * cityCode or trigger initHttp.
	 */
	public void selfSetCityCode(String cityCode){
		this.cityCode = cityCode;
		updBySelf = true;
	}

	/**
	 * Leaves updBySelf untouched, so the next fix from another city replaces this value and
	 * reloads sites.
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public static synchronized TMapUtil getInstance() {
		if (ins == null) {
			ins = new TMapUtil();
		}
		return ins;
	}
	public AMapLocationClient mLocationClient = null;
	//声明mLocationOption对象
	private AMapLocationClientOption mLocationOption = null;
	
	/**
	 * Instance field initializers, including aMapLocationListener and cbs, run before this body
	 * even though declared below, so the listener registered here is non-null.
	 */
	private TMapUtil() {
		//初始化定位
		mLocationClient = new AMapLocationClient(TGlobalData.context);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否返回地址信息（默认返回地址信息）
		mLocationOption.setNeedAddress(true);
		//设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(false);
		//设置是否强制刷新WIFI，默认为强制刷新
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒,默认为2000ms
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		 mLocationClient.setLocationOption(mLocationOption);
		//设置定位监听
		 mLocationClient.setLocationListener(aMapLocationListener);
		//启动定位
		 mLocationClient.startLocation();
	}
	
	/**
	 * 定位监听
	 */
	private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Error code 0 marks a good fix; each failed callback shows a toast, which at the 2000
			// ms interval can repeat every two seconds.
			if (null != location&&location.getErrorCode()==0) {
				
				lat = location.getLatitude();
				lon = location.getLongitude();
				// cityCode starts as "", so the first fix with a present code always counts as a
				// change; after that, going from code A to code B fires initHttp and the
				// MapChange, while repeated A fixes do not.
				if(!updBySelf && !TTools.isNull(location.getCityCode()) && !cityCode.equals(location.getCityCode())){
					cityCode = location.getCityCode();
					initHttp();
					MapChange mapChange = new MapChange();
					mapChange.setIsChanged(1);
					TDataRecvManager.getInstance().noticeView(mapChange);
				}
				if(!updBySelf)
					cityCode = location.getCityCode();
				cityName = location.getCity(); // 定位的城市名称
				
				TTools.javaDeb("gps_service",
						lat + "," + lon
								+ "city code : "
								+ cityCode);
				// Stored after the city code is settled; receivers get this same object.
				TMapUtil.this.location = location;
				notifiReciver(TINaviCallback.NAVI_CB_CURR_POS,location);
				
			} else {
				//定位失败
				String s = "定位出现异常，请检查您的网络和GPS是否打开:";
				ToastUtils.getInstance().showToast(s);
				if (null != location) {
					s += location.getErrorCode() + "," + location.getErrorInfo();
				}
				TTools.javaErr(s);
			}
		}
	};
	
	/**
	 * Receivers in registration order; the contains check in addReciver keeps out duplicates.
	 */
	private ArrayList<TINaviCallback> cbs = new ArrayList<TINaviCallback>();
	
	public void init() {
		cbs.clear();
	}

	/**
	 * Returns the live list, so changes through it affect notification directly.
	 */
	public ArrayList<TINaviCallback> getCbs() {
		return cbs;
	}

	public void addReciver(TINaviCallback naviCb) {
		try {
			if(null == naviCb){
				return;
			}
			if (!cbs.contains(naviCb)) {
				cbs.add(naviCb);
			}
		} catch (Exception ee) {
			TTools.javaErr(ee);
		}
	}

	public void removeReciver(TINaviCallback naviCb) {
		try {
			if(null == naviCb){
				return;
			}
			if (cbs.contains(naviCb)) {
				cbs.remove(naviCb);
			}
		} catch (Exception ee) {
			TTools.javaErr(ee);
		}
	}

	/**
	 * Stops at the first null entry, which can only come through getCbs since addReciver rejects
	 * null; an exception from one receiver skips the rest and is logged.
	 */
	private void notifiReciver(int type, Object obj) {
		try{
			if(cbs != null){
				for(TINaviCallback cb : cbs){
					if(cb != null){
						cb.onTUpdate(type, obj);						
					}else{
						break;
					}
				}
			}
		}catch(Exception ee){
			TTools.javaErr(ee);
		}
	}

	/**
	 * Requests service sites for the current cityCode; the listener calls it on a city change, and
	 * it can also be called directly.
	 */
	public void initHttp(){
		
		// 按当前城市代码请求服务站点信息
		TTools.javaDeb("初始化HTTP连接 : "+cityCode);
		String url = THttpUtils.QUERY_RSITE_HTTP + "?";
		String params = "fun=qMobileServiceSite";
		params += "&flag=1";
		params += "&areacode=" + cityCode + "&jkver=2";
		
		params += "&appkey=" + TGlobalData.appkey + "&req=https";
		// The signature covers the exact parameter string built so far, so parameters must be
		// added before this line and in this order.
		params += "&sign=" + THttpUtils.sign(params, THttpUtils.keyString);
		url += params;

		// Asynchronous: returns at once, and the response is parsed as THGetHttpInfo by
		// THandlerHttp in the callback, with parse errors only logged.
		THttpUtils.getInstance().doGetAsyn(url, new TAHttpUtils.THttpCb() {

			@Override
			public void onRequestComplete(String result) {
				try {
					// 解析返回数据
					THandlerHttp.getInstance().handleJsonRes(result,
							THGetHttpInfo.class);
				} catch (Exception ee) {
					TTools.javaErr(ee);
				}
			}
		});
	}
	
}
