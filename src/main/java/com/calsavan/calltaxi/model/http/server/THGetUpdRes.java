/*
 * Update reply holding the result still encoded; no decoding happens here.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 获取更新 回复: result 为 TSoftVersion 的 JSON 的 Base64
 */
public class THGetUpdRes extends TAHttpJsonRes {
	private String result;

	public String getResult() {
		return result;
	}
}
