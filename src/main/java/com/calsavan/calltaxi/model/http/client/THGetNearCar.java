/*
 * Request model for the near-car query. The caller fills in position, phone number and search
 * radius through setters. @THttpAnno pairs the request type with THGetNearCarRes as the reply
 * class, and THNetGetNearCar inherits every field.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetNearCarRes;

/**
 * 获取附近空车
 */
@THttpAnno(reqType = "getNearCar", resClass = THGetNearCarRes.class)
public class THGetNearCar implements TIHttpModel {
	private double mLatitude;
	private double mLongitude;
	private String mobilenumber;
	/**
	 * Stays 0 when setFindRadius is never called; no unit or range is checked here.
	 */
	private int findRadius;

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public void setFindRadius(int findRadius) {
		this.findRadius = findRadius;
	}
}
