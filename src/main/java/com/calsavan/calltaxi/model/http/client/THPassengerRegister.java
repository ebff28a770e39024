/*
 * Request model for registering and logging in, carrying the phone number, the SMS code and a
 * display name; its reply THPassengerRegisterRes returns a token.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THPassengerRegisterRes;

/**
 * 注册并登陆乘客用户
 */
@THttpAnno(reqType = "passengerRegister", resClass = THPassengerRegisterRes.class)
public class THPassengerRegister implements TIHttpModel {
	private String mobilenumber;
	/**
	 * Kept as a string, so leading zeros in the code survive.
	 */
	private String checkcode;
	private String name;

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public void setName(String name) {
		this.name = name;
	}
}
