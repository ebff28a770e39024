/*
 * Maps one-byte packet type codes to the message classes that carry them, split by direction. The
 * nested client class holds codes the app sends and server holds codes it receives, each tagged
 * with TEnumAnno naming its payload class. getSendCls and getRecvCls hand these two holder classes
 * to the TIProtocolEnum contract instead of listing codes directly.
 */
package com.calsavan.calltaxi.model.udp.dataType;

import com.calsavan.baselibs.proto.anno.TEnumAnno;
import com.calsavan.baselibs.proto.interfaces.TIProtocolEnum;
import com.calsavan.calltaxi.model.udp.client.T00HeartBeat;
import com.calsavan.calltaxi.model.udp.client.T03GenRes;
import com.calsavan.calltaxi.model.udp.server.T81GenRes;
import com.calsavan.calltaxi.model.udp.server.T82OrderProcess;
import com.calsavan.calltaxi.model.udp.server.T83NoticeOrderStatus;
import com.calsavan.calltaxi.model.udp.server.T87PayNotice;
import com.calsavan.calltaxi.model.udp.server.T88RealCost;

public class TCon2ServerProtoEnum implements TIProtocolEnum {

	/**
	 * 客户端向服务器发送包的定义
	 * 
	 */
	static public class client {

		@TEnumAnno(cls = T00HeartBeat.class)
		public static final byte T00HeartBeat = 0x00; // 心跳包

		@TEnumAnno(cls = T03GenRes.class)
		public static final byte T03GenRes = 0x03; // 非及时性处理事件
	}

	/**
	 * 服务器向客户端发包的定义
	 * 
	 */
	static public class server {

		/**
		 * Codes from 0x80 up exceed Java's signed byte range, so they need the cast; 0x81 is
		 * stored as -127 and 0x88 as -120.
		 */
		@TEnumAnno(cls = T81GenRes.class)
		public static final byte T81GenRes = (byte) 0x81; // 综合事件应答包
		@TEnumAnno(cls = T82OrderProcess.class)
		public static final byte T82OrderProcess = (byte) 0x82; // 订单状态流程包
		@TEnumAnno(cls = T83NoticeOrderStatus.class)
		public static final byte T83NoticeOrderStatus = (byte) 0x83; // 推送订单状态包
		@TEnumAnno(cls = T87PayNotice.class)
		public static final byte T87PayNotice = (byte) 0x87; // 支付通知包
		@TEnumAnno(cls = T88RealCost.class)
		public static final byte T88RealCost = (byte) 0x88; // 实时计费包

	}

	/**
	 * Returns the holder class itself, not an instance, so its annotated static fields are what
	 * describe the outgoing codes.
	 */
	@Override
	public Class<?> getSendCls() {
		return client.class;
	}

	@Override
	public Class<?> getRecvCls() {
		return server.class;
	}

}
