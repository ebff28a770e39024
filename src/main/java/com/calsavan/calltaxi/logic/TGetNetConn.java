/*
 * A daemon thread that retries TMapUtil.initHttp every 5 s until TGlobalData.baseData is set, then
 * exits. Because it is a Thread, the singleton can be started only once.
 */
package com.calsavan.calltaxi.logic;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;

/**
 * 站点信息未取得时,每隔几秒重新请求(需已知城市代码)
 */
public class TGetNetConn extends Thread {
	private static final long RETRY_TIME = 5000;
	private static TGetNetConn ins = new TGetNetConn();

	private TGetNetConn() {
		setDaemon(true);
	}

	public static TGetNetConn getInstance() {
		return ins;
	}

	@Override
	public void run() {
		while (null == TGlobalData.baseData) {
			try {
				Thread.sleep(RETRY_TIME);
				// The check is repeated after the sleep so no request goes out once the data has
				// arrived. It is also skipped while the city code is still empty.
				if (null == TGlobalData.baseData && !TTools.isNull(TMapUtil.getInstance().getCityCode())) {
					TMapUtil.getInstance().initHttp();
				}
			} catch (Exception e) {
				TTools.javaErr(e);
			}
		}
	}
}
