/*
 * Request model carrying only the order id whose dispatch result is wanted; the reply brings back
 * state, car and driver details.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THQueryCallCarResultByOrderIdRes;

/**
 * 按订单号查询叫车结果
 */
@THttpAnno(reqType = "queryCallCarResultByOrderId", resClass = THQueryCallCarResultByOrderIdRes.class)
public class THQueryCallCarResultByOrderId implements TIHttpModel {
	/**
	 * Stays 0 if setOrderId is skipped.
	 */
	private int orderId;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
