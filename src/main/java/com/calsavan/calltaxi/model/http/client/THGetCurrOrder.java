/*
 * Request for the order now in progress. The phone number is fixed by the constructor and has no
 * setter, and the reply type is THGetCurrOrderRes.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetCurrOrderRes;

/**
 * 获取当前正在执行的订单
 */
@THttpAnno(reqType = "getCurrOrder", resClass = THGetCurrOrderRes.class)
public class THGetCurrOrder implements TIHttpModel {
	private String mobilenumber;

	public THGetCurrOrder(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}
