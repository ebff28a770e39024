/*
 * Holds the encoded result exactly as received; no decoding happens here.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 站点查询回复: result 为 THGetBaseData 的 JSON 的 Base64
 */
public class THGetHttpInfo extends TAHttpJsonRes {
	private String result;

	public String getResult() {
		return result;
	}
}
