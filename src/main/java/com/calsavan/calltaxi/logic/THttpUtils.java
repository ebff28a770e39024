/*
 * Turns a request model into a signed GET URL and sends it through doGetAsyn. The raw reply, which
 * may be null, is passed with the model's class to THandlerHttp.handleJson on the main thread.
 */
package com.calsavan.calltaxi.logic;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TSign;

/**
 * 发送请求：站点地址(网约车请求用网约车地址) + 签名参数，回复交给 THandlerHttp
 */
public class THttpUtils extends TAHttpUtils {
	// 站点查询地址与签名密钥,来自配置文件
	public static String QUERY_RSITE_HTTP = TTools.getSetting("QUERY_RSITE_HTTP");
	public static String keyString = TTools.getSetting("keyString");

	private static THttpUtils ins = new THttpUtils();

	private THttpUtils() {
	}

	public static THttpUtils getInstance() {
		return ins;
	}

	public void sendData(final TIHttpModel model) {
		try {
			// Requests made before base data is available are dropped, not queued.
			if (null == TGlobalData.baseData) {
				TTools.javaErr("无基本信息,无法发送 " + model);
				return;
			}
			// The model class's package picks the host: a package ending in .netclient uses
			// getNetCarUrl, and others, such as model.http.client, use getSite.
			String site = model.getClass().getPackage().getName().endsWith(".netclient")
					? TGlobalData.baseData.getNetCarUrl() : TGlobalData.baseData.getSite();
			String url = site + TSign.getInstance().getParm(model);
			TTools.javaDeb("send : " + url);
			doGetAsyn(url, new THttpCb() {
				@Override
				public void onRequestComplete(String result) {
					THandlerHttp.getInstance().handleJson(result, model.getClass());
				}
			});
		} catch (Exception e) {
			TTools.javaErr(e);
		}
	}

	/** 站点查询签名: MD5(参数 + 密钥) */
	public static String sign(String params, String key) {
		// The two strings are simply joined before hashing, e.g. params a=1 and key k hash the
		// string a=1k.
		return TSign.DataTypeUtil.MD5(params + key);
	}
}
