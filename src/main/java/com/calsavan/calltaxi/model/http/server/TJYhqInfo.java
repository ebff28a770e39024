/*
 * One coupon row whose fields are all public strings, numeric ones included, so parse them before
 * comparing.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 优惠券: cartype 车型, maxlimit 最高优惠, endtime 有效期, tickettype 0-现金 1-折扣
 */
public class TJYhqInfo {
	public String cartype;
	public String maxlimit;
	public String endtime;
	public String tickettype;
	public String cash;
	public String discount;
}
