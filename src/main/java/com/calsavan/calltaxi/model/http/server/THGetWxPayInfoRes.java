/*
 * WeChat prepay reply whose rv carries the signing fields as public strings.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 微信预支付信息 回复
 */
public class THGetWxPayInfoRes extends TAHttpJsonRes {
	private TJWxPayRes rv;

	public TJWxPayRes getRv() {
		return rv;
	}

	/**
	 * Static nested class with public fields; TWeCharPay.Rv extends it to add a toString.
	 */
	public static class TJWxPayRes {
		public String appid;
		public String packageName;
		public String partnerid;
		public String noncestr;
		public String sign;
		public String prepayid;
		public String timestamp;
	}
}
