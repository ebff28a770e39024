/*
 * Reply carrying a single money amount beside res and msg.
 */
package com.calsavan.calltaxi.model.http.server;

public class THGetDaijiaMoneyRes extends TAHttpJsonRes {
	private double money; // 元

	public double getMoney() {
		return money;
	}
}
