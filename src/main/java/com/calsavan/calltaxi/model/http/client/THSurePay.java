/*
 * Request model confirming a cash payment for an order, identified by order id and phone number;
 * the reply THSurePayRes carries only res and msg.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THSurePayRes;

/**
 * 由用户确认的支付(现金)
 */
@THttpAnno(reqType = "surePay", resClass = THSurePayRes.class)
public class THSurePay implements TIHttpModel {
	/**
	 * If unset, orderId stays 0 and mobilenumber stays null.
	 */
	private int orderId;
	private String mobilenumber;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}
