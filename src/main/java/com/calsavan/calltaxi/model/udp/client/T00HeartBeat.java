/*
 * Empty heartbeat body for the app-to-server channel; with no fields of its own, an encoded
 * heartbeat is only the packet header and its command byte.
 */
package com.calsavan.calltaxi.model.udp.client;

import com.calsavan.baselibs.proto.anno.TProAnno;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;

/**
 * 心跳包，位于：乘客app->服务器, 无字段
 */
public class T00HeartBeat extends TICon2ServerProtoItem {
	@TProAnno(isField = false)
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "T00HeartBeat []";
	}
}
