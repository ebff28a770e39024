/*
 * Immutable place value; Gson writes and reads its four fields inside TDBMapSearchWords.data.
 */
package com.calsavan.calltaxi.db.model;

/**
 * 地点：名称、地址、经纬度
 */
public class TJPlaceData {
	private String title;
	private String desc;
	private double lat;
	private double lon;

	public TJPlaceData(String title, String desc, double lat, double lon) {
		this.title = title;
		this.desc = desc;
		this.lat = lat;
		this.lon = lon;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
