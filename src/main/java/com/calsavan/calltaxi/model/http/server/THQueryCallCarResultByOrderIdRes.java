/*
 * Dispatch-status reply for one order, holding order state, pickup and destination, passenger and
 * car positions, and vehicle and driver details. Only orderstate and the car coordinates have
 * setters. Those can be updated after parsing, while everything else stays as the server sent it.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 订单状态,司机抢单后带车辆与司机信息
 */
public class THQueryCallCarResultByOrderIdRes extends TAHttpJsonRes {
	private int orderid;
	private int orderstate;
	private int ordertype;
	private String info; // 上车地点
	private String dest;
	/**
	 * Field names are the JSON keys under the default Gson used by json2Obj, so the server has to
	 * send mLatitude and mLongitude literally.
	 */
	private double mLatitude;
	private double mLongitude;
	private double carLatitude;
	private double carLongitude;
	private String carno;
	private int veltype;
	private String ownername; // 公司
	private String name;
	private String sex;
	private String tel;
	private String empcode;
	private int ordercount;
	private int cancelcount;
	/**
	 * A double here, but a float in THGetOrderHisRunRes.
	 */
	private double praiserate;

	public int getOrderid() {
		return orderid;
	}

	public int getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(int orderstate) {
		this.orderstate = orderstate;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public String getInfo() {
		return info;
	}

	public String getDest() {
		return dest;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public double getCarLatitude() {
		return carLatitude;
	}

	public void setCarLatitude(double carLatitude) {
		this.carLatitude = carLatitude;
	}

	public double getCarLongitude() {
		return carLongitude;
	}

	public void setCarLongitude(double carLongitude) {
		this.carLongitude = carLongitude;
	}

	public String getCarno() {
		return carno;
	}

	public int getVeltype() {
		return veltype;
	}

	public String getOwnername() {
		return ownername;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getTel() {
		return tel;
	}

	public String getEmpcode() {
		return empcode;
	}

	public int getOrdercount() {
		return ordercount;
	}

	public int getCancelcount() {
		return cancelcount;
	}

	public double getPraiserate() {
		return praiserate;
	}
}
