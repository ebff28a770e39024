/*
 * Request model pairing a phone number with an order id; its reply THSelfGetPayRes returns every
 * payment field as a string.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THSelfGetPayRes;

/**
 * 自助支付: 取已完成订单的支付信息
 */
@THttpAnno(reqType = "selfGetPay", resClass = THSelfGetPayRes.class)
public class THSelfGetPay implements TIHttpModel {
	private String mobilenumber;
	/**
	 * Defaults to 0 if not set.
	 */
	private int orderId;

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
