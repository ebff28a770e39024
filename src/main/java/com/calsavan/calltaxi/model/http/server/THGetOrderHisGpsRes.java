/*
 * Track reply whose rows keep the points in the order the JSON lists them; nothing here sorts or
 * filters them.
 */
package com.calsavan.calltaxi.model.http.server;

import java.util.List;

public class THGetOrderHisGpsRes extends TAHttpJsonRes {
	/**
	 * Null when the key is absent, so check it before drawing or iterating.
	 */
	private List<TGpsHis> rows;

	public List<TGpsHis> getRows() {
		return rows;
	}

	/**
	 * 轨迹点: wd 纬度, jd 经度, fx 方向(度), sd 速度(km/h), sj 时间
	 */
	public static class TGpsHis {
		private double wd;
		private double jd;
		/**
		 * Heading and speed are floats, while the coordinates above are doubles.
		 */
		private float fx;
		private float sd;
		private String sj;

		public double getWd() {
			return wd;
		}

		public double getJd() {
			return jd;
		}

		public float getFx() {
			return fx;
		}

		public float getSd() {
			return sd;
		}

		public String getSj() {
			return sj;
		}
	}
}
