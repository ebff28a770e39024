/*
 * Version record decoded from THGetUpdRes.result, holding an int code, a name string and a url.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 平台提供的软件版本
 */
public class TSoftVersion {
	private int versionCode;
	private String versionName;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
