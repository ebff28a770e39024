/*
 * Trip reply for one order, read-only through getters. It also implements Serializable, so the
 * whole object can be written with Java serialization.
 */
package com.calsavan.calltaxi.model.http.server;

import java.io.Serializable;

/**
 * 订单行程信息: 司机、上下车时间(scsj/xcsj)、营运金额/里程/时长(分钟)、支付与评价
 */
public class THGetOrderHisRunRes extends TAHttpJsonRes implements Serializable {
	/**
	 * A fixed id stops serialization from deriving one from the class shape. TAHttpJsonRes is not
	 * Serializable, so res and msg are not written. On deserialization its no-arg constructor
	 * resets them, and isSuccess() then returns false.
	 */
	private static final long serialVersionUID = 1L;
	private String tel;
	private String scsj;
	private String xcsj;
	private String carno;
	private String sex;
	private String name;
	private int ordercount;
	private int cancelcount;
	private float praiserate;
	private float yyje;
	private float yylc;
	/**
	 * Duration is a long, while the amount and distance fields are floats.
	 */
	private long yysj;
	private int paystate;
	private int jylx;
	private int pjxx;
	private float yj;
	private float lcfy;
	private float dhfy;

	public String getTel() {
		return tel;
	}

	public String getScsj() {
		return scsj;
	}

	public String getXcsj() {
		return xcsj;
	}

	public String getCarno() {
		return carno;
	}

	public String getSex() {
		return sex;
	}

	public String getName() {
		return name;
	}

	public int getOrdercount() {
		return ordercount;
	}

	public int getCancelcount() {
		return cancelcount;
	}

	public float getPraiserate() {
		return praiserate;
	}

	public float getYyje() {
		return yyje;
	}

	public float getYylc() {
		return yylc;
	}

	public long getYysj() {
		return yysj;
	}

	public int getPaystate() {
		return paystate;
	}

	public int getJylx() {
		return jylx;
	}

	public int getPjxx() {
		return pjxx;
	}

	public float getYj() {
		return yj;
	}

	public float getLcfy() {
		return lcfy;
	}

	public float getDhfy() {
		return dhfy;
	}
}
