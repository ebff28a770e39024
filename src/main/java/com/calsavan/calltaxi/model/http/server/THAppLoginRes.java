/*
 * Login reply that adds token and unique_code to res and msg; each is null when missing from the
 * JSON.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 乘客登陆 回复
 */
public class THAppLoginRes extends TAHttpJsonRes {
	private String token;
	private String unique_code;

	public String getToken() {
		return token;
	}

	public String getUnique_code() {
		return unique_code;
	}
}
