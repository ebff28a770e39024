/*
 * Generic reply the app sends for a server packet, echoing that packet's command byte and serial
 * number with a result code.
 */
package com.calsavan.calltaxi.model.udp.client;

import com.calsavan.baselibs.proto.anno.TProAnno;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;

/**
 * 通用应答，位于：乘客app->服务器; 应答服务器的包 resId(命令字) resUnicode(流水号), res 0 成功
 */
public class T03GenRes extends TICon2ServerProtoItem {
	@TProAnno(isField = false)
	private static final long serialVersionUID = 1L;

	private byte res;
	private byte resId;
	private int resUnicode;

	public T03GenRes() {
	}

	/**
	 * The argument order is serial, command byte, result, which is the reverse of the field
	 * declarations; swapping the two byte arguments still compiles.
	 */
	public T03GenRes(int resUnicode, byte resId, byte res) {
		this.resUnicode = resUnicode;
		this.resId = resId;
		this.res = res;
	}

	public void setRes(byte res) {
		this.res = res;
	}

	public byte getResId() {
		return resId;
	}

	public void setResId(byte resId) {
		this.resId = resId;
	}

	public int getResUnicode() {
		return resUnicode;
	}

	public void setResUnicode(int resUnicode) {
		this.resUnicode = resUnicode;
	}

	@Override
	public String toString() {
		// resId is masked with 0xff so command bytes above 127 print unsigned, e.g. byte -127
		// prints as 129.
		return "T03GenRes [res=" + res + ", resId=" + (resId & 0xff) + ", resUnicode=" + resUnicode + "]";
	}
}
