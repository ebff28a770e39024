/*
 * Request model carrying only the phone number the verification code goes to.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetVerCodeRes;

/**
 * 获取短信验证码
 */
@THttpAnno(reqType = "getVerCode", resClass = THGetVerCodeRes.class)
public class THGetVerCode implements TIHttpModel {
	/**
	 * Null until set; no format check is done here.
	 */
	private String mobilenumber;

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}
