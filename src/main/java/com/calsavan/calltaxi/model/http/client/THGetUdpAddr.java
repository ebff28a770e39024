/*
 * Request model holding only a phone number, which can be set at construction or later;
 * THNetGetUdpAddr extends it to get the net-car reply type.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetUdpAddrRes;

/**
 * 获取udp地址
 */
@THttpAnno(reqType = "getUdpAddr", resClass = THGetUdpAddrRes.class)
public class THGetUdpAddr implements TIHttpModel {
	private String mobilenumber;

	/**
	 * This form leaves mobilenumber null until setMobilenumber is called.
	 */
	public THGetUdpAddr() {
	}

	public THGetUdpAddr(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}
