/*
 * Alipay reply whose rv is one string, unlike the structured WeChat reply.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 支付宝订单信息 回复: rv 为订单串
 */
public class THGetZfbPayInfoRes extends TAHttpJsonRes {
	private String rv;

	public String getRv() {
		return rv;
	}
}
