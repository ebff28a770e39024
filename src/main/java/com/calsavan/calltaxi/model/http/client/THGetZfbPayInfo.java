package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetZfbPayInfoRes;

/**
 * 获取支付宝订单信息
 */
@THttpAnno(reqType = "getZfbPayInfo", resClass = THGetZfbPayInfoRes.class)
public class THGetZfbPayInfo implements TIHttpModel {
	private double callfee;// 合计
	private String mobilenumber;
	private int orderId;
	private String payType;
	private String cph;
	private String devid;
	private String empcode;
	private String scsj;// 支付时间
	private String tripTicketNo;
	private String minus;// 折扣
	private String pay_fee;// 实收 元

	public void setCallfee(double callfee) {
		this.callfee = callfee;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setCph(String cph) {
		this.cph = cph;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public void setEmpcode(String empcode) {
		this.empcode = empcode;
	}

	public void setScsj(String scsj) {
		this.scsj = scsj;
	}

	public void setTripTicketNo(String tripTicketNo) {
		this.tripTicketNo = tripTicketNo;
	}

	public void setMinus(String minus) {
		this.minus = minus;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}
}
