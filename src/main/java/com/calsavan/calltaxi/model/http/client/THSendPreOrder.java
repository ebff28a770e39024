/*
 * Extends the immediate-order request with a single time field, so both order kinds share every
 * other field.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.server.THSendPreOrderRes;

/**
 * 预约用车：立即用车的内容加用车时间
 */
@THttpAnno(reqType = "sendPreOrder", resClass = THSendPreOrderRes.class)
public class THSendPreOrder extends THSendImmOrder {
	/**
	 * Kept as a string; nothing here checks it against the pattern.
	 */
	private String ordertime; // yyyyMMddHHmmss

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
}
