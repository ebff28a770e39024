/*
 * Order-history reply whose rows list is parsed into TOrderInfo entries, each a read-only record
 * of one order.
 */
package com.calsavan.calltaxi.model.http.server;

import java.util.List;

public class THGetMyOrderRes extends TAHttpJsonRes {
	/**
	 * Null rather than empty when the JSON has no rows key, so check it before iterating.
	 */
	private List<TOrderInfo> rows;

	public List<TOrderInfo> getRows() {
		return rows;
	}

	/**
	 * Static so Gson can create entries without an enclosing THGetMyOrderRes instance.
	 */
	public static class TOrderInfo {
		private int orderid;
		private int veltype;
		/**
		 * ordertype and state arrive as strings while veltype is an int, so compare the first two
		 * as text.
		 */
		private String ordertype;
		private String state;
		private String carno;
		private String info;
		private String dest;
		private String ordertime;

		public int getOrderid() {
			return orderid;
		}

		public int getVeltype() {
			return veltype;
		}

		public String getOrdertype() {
			return ordertype;
		}

		public String getState() {
			return state;
		}

		public String getCarno() {
			return carno;
		}

		public String getInfo() {
			return info;
		}

		public String getDest() {
			return dest;
		}

		public String getOrdertime() {
			return ordertime;
		}
	}
}
