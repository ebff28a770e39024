/*
 * Row type stored by TADatabaseTools: the int and String fields become INTEGER and TEXT columns,
 * and the place is stored as Gson JSON in data.
 */
package com.calsavan.calltaxi.db.model;

import com.google.gson.Gson;

/**
 * 地图搜索记录表：type 0-家，1-公司，2-历史记录，65536 仅作列表中的"清除所有"行；data 为地点的JSON
 */
public class TDBMapSearchWords {
	public static final int TYPE_HISTORY = 2;
	public static final int TYPE_CLEAR = 65536;

	private int type;
	private String data;

	/**
	 * Needed by TADatabaseTools.getList, which creates rows with newInstance.
	 */
	public TDBMapSearchWords() {
	}

	public TDBMapSearchWords(int type, TJPlaceData place) {
		this.type = type;
		// A null place leaves data null, and getRealData then returns null.
		this.data = null == place ? null : new Gson().toJson(place);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public TJPlaceData getRealData() {
		return null == data ? null : new Gson().fromJson(data, TJPlaceData.class);
	}
}
