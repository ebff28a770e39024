/*
 * Trip list request. TXcListFragment sends it on every resume with TGlobalData.sim as the number,
 * and THGetMyOrderRes is the reply that page handles.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetMyOrderRes;

/**
 * 我的行程
 */
@THttpAnno(reqType = "getMyOrder", resClass = THGetMyOrderRes.class)
public class THGetMyOrder implements TIHttpModel {
	private String mobilenumber;

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}
