/*
 * Price query carrying two coordinate pairs, mLatitude/mLongitude and destlat/destlng, plus sj and
 * yj, all set through plain setters. The reply type is THGetDaijiaMoneyRes.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetDaijiaMoneyRes;

/**
 * 查询代驾价格
 */
@THttpAnno(reqType = "getDaijiaMoney", resClass = THGetDaijiaMoneyRes.class)
public class THGetDaijiaMoney implements TIHttpModel {
	private double mLatitude;
	private double mLongitude;
	private double destlat;
	private double destlng;
	private String sj; // 时间
	/**
	 * yj is a double, so a value such as 12.5 is passed directly, while sj must already be text.
	 */
	private double yj; // 公里

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public void setDestlat(double destlat) {
		this.destlat = destlat;
	}

	public void setDestlng(double destlng) {
		this.destlng = destlng;
	}

	public void setSj(String sj) {
		this.sj = sj;
	}

	public void setYj(double yj) {
		this.yj = yj;
	}
}
