/*
 * Register reply that adds a token string, null if the JSON has none.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 注册并登陆乘客用户 回复
 */
public class THPassengerRegisterRes extends TAHttpJsonRes {
	private String token;

	public String getToken() {
		return token;
	}
}
