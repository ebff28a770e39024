/*
 * Cancellation request carrying the order id and a cancelres text. It is annotated as
 * cancelOrderByOrderId with THCancelOrderByOrderIdRes as the reply, and THttpUtils hands it whole
 * to TSign.getParm.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THCancelOrderByOrderIdRes;

/**
 * 乘客取消订单
 */
@THttpAnno(reqType = "cancelOrderByOrderId", resClass = THCancelOrderByOrderIdRes.class)
public class THCancelOrderByOrderId implements TIHttpModel {
	private int orderId;
	private String cancelres;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setCancelres(String cancelres) {
		this.cancelres = cancelres;
	}
}
