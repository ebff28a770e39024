/*
 * Base for server replies. Subclasses add their own fields, and json2Obj parses a JSON string into
 * a fresh instance of the runtime class. isSuccess and getMsg read the shared result fields.
 */
package com.calsavan.calltaxi.model.http.server;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.google.gson.Gson;

/**
 * http 回复基类: {"res":0,"msg":"..."}，res 为 0 表示成功
 */
public abstract class TAHttpJsonRes implements TIHttpModel {
	/**
	 * Starts as FAILED, so a reply whose JSON omits res still reads as failed. Gson builds each
	 * subclass through its no-arg constructor, which runs this initializer.
	 */
	protected int res = TGlobalData.IS_SUCCESS.FAILED;
	protected String msg = "";

	public TAHttpJsonRes json2Obj(String json) {
		try {
			// getClass() makes Gson fill the concrete subclass, so calling this on a
			// THSendImmOrderRes yields a new THSendImmOrderRes with orderid filled in. This object
			// itself is left unchanged.
			return new Gson().fromJson(json, getClass());
		} catch (Exception e) {
			TTools.javaErr(e);
			// Malformed JSON is logged and turned into null, so callers have to null-check the
			// result.
			return null;
		}
	}

	public boolean isSuccess() {
		return res == TGlobalData.IS_SUCCESS.SUCCESS;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		// Prints the simple class name directly followed by this object's fields as JSON.
		return getClass().getSimpleName() + new Gson().toJson(this);
	}
}
