/*
 * Login request whose private fields are set only through setters. THttpUtils passes the whole
 * object to TSign.getParm, and THttpAnno maps it to reqType appLogin with THAppLoginRes as the
 * reply.
 */
package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THAppLoginRes;

/**
 * 乘客登陆(手机号+短信验证码)
 */
@THttpAnno(reqType = "appLogin", resClass = THAppLoginRes.class)
public class THAppLogin implements TIHttpModel {
	private String mobilenumber;
	private String checkcode;

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}
}
