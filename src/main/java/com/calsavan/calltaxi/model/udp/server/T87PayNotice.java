/*
 * Payment notice from the server; its string field holds JSON and is handed to callers unparsed
 * through getData.
 */
package com.calsavan.calltaxi.model.udp.server;

import com.calsavan.baselibs.proto.anno.TProAnno;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;

/**
 * 支付通知，位于：服务器->乘客app; data 为 TJPayNotice 的 JSON
 */
public class T87PayNotice extends TICon2ServerProtoItem {
	@TProAnno(isField = false)
	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "T87PayNotice [data=" + data + "]";
	}
}
