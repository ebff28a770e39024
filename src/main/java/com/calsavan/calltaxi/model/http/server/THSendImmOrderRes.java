/*
 * Immediate-order reply with the new order id plus the same UDP host and port pair that
 * THGetUdpAddrRes returns.
 */
package com.calsavan.calltaxi.model.http.server;

public class THSendImmOrderRes extends TAHttpJsonRes {
	private int orderid;
	private String udpip;
	private int udpport;

	public int getOrderid() {
		return orderid;
	}

	public String getUdpip() {
		return udpip;
	}

	public int getUdpport() {
		return udpport;
	}
}
