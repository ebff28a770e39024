/*
 * Self-pay reply in which every value, ids, coordinates and amounts included, is a string. Callers
 * parse numbers themselves, and a missing key gives null rather than 0.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 自助支付 回复: 支付通知的各项(字符串)
 */
public class THSelfGetPayRes extends TAHttpJsonRes {
	private String orderid;
	private String empCode;
	private String log;
	private String lat;
	private String tradeTime;
	/**
	 * The key is spelled totle_fee, and Gson matches it by field name, so renaming this field
	 * stops it being filled.
	 */
	private String totle_fee;
	private String devId;
	private String cph;
	private String minus;
	private String pay_fee;
	private String tripTicketNo;
	private String note;

	public String getOrderid() {
		return orderid;
	}

	public String getEmpCode() {
		return empCode;
	}

	public String getLog() {
		return log;
	}

	public String getLat() {
		return lat;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getTotle_fee() {
		return totle_fee;
	}

	public String getDevId() {
		return devId;
	}

	public String getCph() {
		return cph;
	}

	public String getMinus() {
		return minus;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public String getTripTicketNo() {
		return tripTicketNo;
	}

	public String getNote() {
		return note;
	}
}
