/*
 * Request model for an immediate ride, made of caller identity, call type, pickup text with
 * coordinates and destination text with coordinates. THSendPreOrder adds an order time.
 * THSendDaijiaOrder, THNetSendImmOrder and THNetSendPreOrder reuse these fields by inheritance, so
 * a field change here reaches all of them.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THSendImmOrderRes;

/**
 * 立即用车
 */
@THttpAnno(reqType = "sendImmOrder", resClass = THSendImmOrderRes.class)
public class THSendImmOrder implements TIHttpModel {
	private String mobilenumber;
	/**
	 * No set of allowed values is enforced here; the field stays 0 if unset.
	 */
	private int calltype;
	private String info; // 上车地点
	private double mLatitude;
	private double mLongitude;
	private String dest; // 目的地
	private double destlat;
	private double destlng;

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public void setCalltype(int calltype) {
		this.calltype = calltype;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public void setDestlat(double destlat) {
		this.destlat = destlat;
	}

	public void setDestlng(double destlng) {
		this.destlng = destlng;
	}
}
