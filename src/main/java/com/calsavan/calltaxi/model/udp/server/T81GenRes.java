/*
 * Server reply to a packet the app sent, carrying that packet's command byte, its serial and a
 * result code; the fields are filled only by decoding, since there are no setters.
 */
package com.calsavan.calltaxi.model.udp.server;

import com.calsavan.baselibs.proto.anno.TProAnno;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;

/**
 * 综合事件应答，位于：服务器->乘客app; 应答app发出的包 resId(命令字) resUnicode(流水号), res 0 成功
 */
public class T81GenRes extends TICon2ServerProtoItem {
	@TProAnno(isField = false)
	private static final long serialVersionUID = 1L;

	private byte res;
	private byte resId;
	private int resUnicode;

	public byte getResId() {
		return resId;
	}

	public int getResUnicode() {
		return resUnicode;
	}

	@Override
	public String toString() {
		// Masking prints the command byte unsigned, as T03GenRes does.
		return "T81GenRes [res=" + res + ", resId=" + (resId & 0xff) + ", resUnicode=" + resUnicode + "]";
	}
}
