/*
 * Coupon reply whose rows is an ArrayList of TJYhqInfo, null if absent.
 */
package com.calsavan.calltaxi.model.http.server;

import java.util.ArrayList;

public class THGetYhqRes extends TAHttpJsonRes {
	private ArrayList<TJYhqInfo> rows;

	public ArrayList<TJYhqInfo> getRows() {
		return rows;
	}
}
