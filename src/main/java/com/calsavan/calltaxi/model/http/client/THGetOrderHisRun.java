/*
 * Request model carrying only an order id; the reply it names is THGetOrderHisRunRes.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetOrderHisRunRes;

/**
 * 订单行程信息
 */
@THttpAnno(reqType = "getOrderHisRun", resClass = THGetOrderHisRunRes.class)
public class THGetOrderHisRun implements TIHttpModel {
	/**
	 * Stays 0 when setOrderId is never called.
	 */
	private int orderId;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
