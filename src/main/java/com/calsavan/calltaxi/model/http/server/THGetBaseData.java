/*
 * Plain configuration holder with no res or msg, because it does not extend TAHttpJsonRes. It
 * holds site and service URLs, the service phone number and int switches. Only netCar and
 * valetDriver have setters, so those two switches can be changed after parsing while the rest stay
 * as received.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 基本配置信息; 开关为 1 表示关闭
 */
public class THGetBaseData {
	private String site;
	private String netCarUrl;
	private String servicetel;
	private String feedbackUrl;
	private String postageUrl;
	private int disCount;
	private int taxsup;
	/**
	 * A missing key leaves 0, which under the 1-means-closed rule counts as open.
	 */
	private int netCar;
	private int valetDriver;
	private int shareTaxiFlag;
	private int wxpay;
	private int alipay;

	public String getSite() {
		return site;
	}

	public String getNetCarUrl() {
		return netCarUrl;
	}

	public String getServicetel() {
		return servicetel;
	}

	public String getFeedbackUrl() {
		return feedbackUrl;
	}

	public String getPostageUrl() {
		return postageUrl;
	}

	public int getDisCount() {
		return disCount;
	}

	public int getTaxsup() {
		return taxsup;
	}

	public int getNetCar() {
		return netCar;
	}

	public void setNetCar(int netCar) {
		this.netCar = netCar;
	}

	public int getValetDriver() {
		return valetDriver;
	}

	public void setValetDriver(int valetDriver) {
		this.valetDriver = valetDriver;
	}

	public int getShareTaxiFlag() {
		return shareTaxiFlag;
	}

	public int getWxpay() {
		return wxpay;
	}

	public int getAlipay() {
		return alipay;
	}

	@Override
	public String toString() {
		// Builds a bracketed name=value listing of the fields named in it.
		return "THGetBaseData [site=" + site + ", netCarUrl=" + netCarUrl + ", servicetel=" + servicetel
				+ ", disCount=" + disCount + ", taxsup=" + taxsup + ", netCar=" + netCar + ", valetDriver="
				+ valetDriver + ", wxpay=" + wxpay + ", alipay=" + alipay + "]";
	}
}
