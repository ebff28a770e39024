/*
 * Request model rating one order by order id and level.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THStarratingRes;

/**
 * 订单评价: level 1-差评 2-一般 3-满意
 */
@THttpAnno(reqType = "starrating", resClass = THStarratingRes.class)
public class THStarrating implements TIHttpModel {
	private int orderId;
	/**
	 * setLevel accepts any int; if it is never called, the level stays 0.
	 */
	private int level;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
