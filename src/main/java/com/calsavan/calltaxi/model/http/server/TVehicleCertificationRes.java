/*
 * Vehicle check reply, read-only through getters. veltype is an int code, the other fields are
 * strings, and each string is null when its key is missing.
 */
package com.calsavan.calltaxi.model.http.server;

/**
 * 认证车辆信息: 车牌号、所属公司、驾驶员、车辆类型、从业资格证号
 */
public class TVehicleCertificationRes extends TAHttpJsonRes {
	private String cph;
	private String company;
	private String name;
	private int veltype;
	private String empcode;

	public String getCph() {
		return cph;
	}

	public String getCompany() {
		return company;
	}

	public String getName() {
		return name;
	}

	public int getVeltype() {
		return veltype;
	}

	public String getEmpcode() {
		return empcode;
	}
}
