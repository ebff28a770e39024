/*
 * Near-car reply whose rows give one position per car.
 */
package com.calsavan.calltaxi.model.http.server;

import java.util.List;

public class THGetNearCarRes extends TAHttpJsonRes {
	/**
	 * Null when the reply has no rows key.
	 */
	private List<TCarInfo> rows;

	public List<TCarInfo> getRows() {
		return rows;
	}

	/**
	 * Static nested class, so Gson can instantiate it on its own.
	 */
	public static class TCarInfo {
		private double latitude;
		private double longitude;

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}
}
