/*
 * Immutable wrapper around one payment result code, which is set only in the constructor.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 微信支付结果(WXPayEntryActivity 交给界面): errCode 0 成功, -1 失败
 */
public class TWxPayRes {
	private int errCode;

	public TWxPayRes(int errCode) {
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}
}
