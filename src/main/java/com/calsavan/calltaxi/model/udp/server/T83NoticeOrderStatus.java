/*
 * Order-status push from the server; the decoded string field holds JSON that getOrderStatus turns
 * into T83JNoticeOrderStatus.
 */
package com.calsavan.calltaxi.model.udp.server;

import com.calsavan.baselibs.proto.anno.TProAnno;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;
import com.google.gson.Gson;

/**
 * 通知订单状态，位于：服务器->乘客app; data 为 T83JNoticeOrderStatus 的 JSON
 */
public class T83NoticeOrderStatus extends TICon2ServerProtoItem {
	@TProAnno(isField = false)
	private static final long serialVersionUID = 1L;

	private String data;

	/** 解析 data, 空时为 null */
	public T83JNoticeOrderStatus getOrderStatus() {
		// A new Gson is built and the JSON parsed on every call, so callers should keep the result
		// rather than call this repeatedly.
		return new Gson().fromJson(data, T83JNoticeOrderStatus.class);
	}

	/**
	 * Gson fills these fields by name, so JSON keys must match them exactly; missing keys leave
	 * false, 0 or 0.0.
	 */
	public static class T83JNoticeOrderStatus {
		private boolean res;
		private int orderid;
		private int orderstate;
		private double carLatitude;
		private double carLongitude;

		public boolean isRes() {
			return res;
		}

		public int getOrderid() {
			return orderid;
		}

		public int getOrderstate() {
			return orderstate;
		}

		public double getCarLatitude() {
			return carLatitude;
		}

		public double getCarLongitude() {
			return carLongitude;
		}
	}

	@Override
	public String toString() {
		return "T83NoticeOrderStatus [data=" + data + "]";
	}
}
