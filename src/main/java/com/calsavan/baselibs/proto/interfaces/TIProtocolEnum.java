/*
 * Supplies the send and receive constant classes that TAProtoUtils.init scans for command bytes.
 */
package com.calsavan.baselibs.proto.interfaces;

/**
 * 协议命令字定义: 发送与接收两组常量类, 常量用 TEnumAnno(cls=协议类) 标注
 */
public interface TIProtocolEnum {
	Class<?> getSendCls();

	Class<?> getRecvCls();
}
