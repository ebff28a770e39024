/*
 * Holder with a public rv field that does not extend TAHttpJsonRes, so it has no res or msg.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 微信支付测试回复: rv 为预支付信息
 */
public class TWeCharPay {
	public Rv rv;

	/**
	 * Reuses the prepay fields and adds only a readable toString.
	 */
	public static class Rv extends THGetWxPayInfoRes.TJWxPayRes {
		@Override
		public String toString() {
			return "Rv [appid=" + appid + ", packageName=" + packageName + ", partnerid=" + partnerid
					+ ", noncestr=" + noncestr + ", sign=" + sign + ", prepayid=" + prepayid
					+ ", timestamp=" + timestamp + "]";
		}
	}
}
