/*
 * Reply with the running order's id and call type; both stay 0 when the reply carries none.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 获取当前订单 回复：有正在执行的订单时成功
 */
public class THGetCurrOrderRes extends TAHttpJsonRes {
	private int orderid;
	private int calltype;

	public int getOrderid() {
		return orderid;
	}

	public int getCalltype() {
		return calltype;
	}
}
