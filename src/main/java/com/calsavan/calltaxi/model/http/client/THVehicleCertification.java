/*
 * Request model looking up a vehicle by its cph; the reply TVehicleCertificationRes returns the
 * certified details.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.TVehicleCertificationRes;

/**
 * 获取认证车辆信息(验车)
 */
@THttpAnno(reqType = "vehicleCertification", resClass = TVehicleCertificationRes.class)
public class THVehicleCertification implements TIHttpModel {
	/**
	 * Null until setCph is called.
	 */
	private String cph;

	public void setCph(String cph) {
		this.cph = cph;
	}
}
