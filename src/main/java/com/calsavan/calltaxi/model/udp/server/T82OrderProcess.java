/*
 * Order-progress message from the server; its single string field is only decoded and printed
 * here.
 */
package com.calsavan.calltaxi.model.udp.server;

import com.calsavan.baselibs.proto.anno.TProAnno;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;

/**
 * 订单处理进程，位于：服务器->乘客app
 */
public class T82OrderProcess extends TICon2ServerProtoItem {
	@TProAnno(isField = false)
	private static final long serialVersionUID = 1L;

	private String data;

	@Override
	public String toString() {
		return "T82OrderProcess [data=" + data + "]";
	}
}
