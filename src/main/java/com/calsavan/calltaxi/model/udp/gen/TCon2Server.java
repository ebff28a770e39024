/*
 * Frames one client-server UDP packet as a fixed header followed by a message body, with the body
 * class tied to the command byte through the shared protoUtils table. proto2byte derives the
 * command byte from the body class and writes the header, then the body. byte2proto reads the
 * header, looks up the body class from the command byte, then instantiates and decodes the body.
 * setMsgBody links each body back to its packet.
 */
package com.calsavan.calltaxi.model.udp.gen;

import com.calsavan.baselibs.proto.absclass.TAProtoUtils;
import com.calsavan.baselibs.proto.anno.TProAnno;
import com.calsavan.baselibs.proto.utils.TFixedStr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 客户端与平台之间的 UDP 包(大端):
 * cmdflag 1 字节(命令字, TCon2ServerProtoEnum), cmdserial 4 字节(流水号), sim 16 字节, appver 8 字节
 * (定长 UTF-8, 补 0), 然后是消息体的字段, 顺序见 assets/TCon2Server, 编码见 TAProtoUtils.
 */
public class TCon2Server {
	public static TAProtoUtils protoUtils = new TAProtoUtils() {
	};
	/**
	 * Shared counter behind genMsgUnicode, guarded by the class lock.
	 */
	private static int serial = 0;

	private byte cmdflag;
	private int cmdserial;
	private TFixedStr sim = new TFixedStr(16);
	private TFixedStr appver = new TFixedStr(8);
	/**
	 * Kept out of the header's fields; the body is encoded and decoded separately, right after the
	 * header.
	 */
	@TProAnno(isField = false)
	private TICon2ServerProtoItem msgBody;

	/** 新的流水号 */
	public static synchronized int genMsgUnicode() {
		// Wraps from Integer.MAX_VALUE to 1, so starting from 0 the serial is never 0 or negative.
		serial = serial == Integer.MAX_VALUE ? 1 : serial + 1;
		return serial;
	}

	/** 编码: 命令字取自消息体的类 */
	public byte[] proto2byte() throws Exception {
		if (null != msgBody) {
			// Without a body, cmdflag keeps whatever value it already had and only the header is
			// written.
			cmdflag = protoUtils.getIdByMsg(msgBody.getClass());
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		protoUtils.obj2byte(this, out);
		if (null != msgBody) {
			protoUtils.obj2byte(msgBody, out);
		}
		out.flush();
		return bos.toByteArray();
	}

	/** 从 b 的 off 处解码; 命令字未定义时消息体为 null */
	public void byte2proto(byte[] b, int off) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b, off, b.length - off));
		protoUtils.byte2obj(this, in);
		// Cleared first so a reused packet object never keeps the body of an earlier packet when
		// the command byte is unknown.
		msgBody = null;
		Class<?> cls = protoUtils.getMsgInfoById(cmdflag);
		if (null != cls) {
			// Body classes need an accessible no-argument constructor for newInstance.
			TICon2ServerProtoItem item = (TICon2ServerProtoItem) cls.newInstance();
			protoUtils.byte2obj(item, in);
			setMsgBody(item);
		}
	}

	public byte getCmdflag() {
		return cmdflag;
	}

	public int getCmdserial() {
		return cmdserial;
	}

	public void setCmdserial(int cmdserial) {
		this.cmdserial = cmdserial;
	}

	public TFixedStr getSim() {
		return sim;
	}

	public TFixedStr getAppver() {
		return appver;
	}

	public TICon2ServerProtoItem getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(TICon2ServerProtoItem msgBody) {
		this.msgBody = msgBody;
		// msgBody must not be null here; the back-link lets a body reach its header, e.g. the
		// serial it was sent with.
		msgBody.parent = this;
	}

	@Override
	public String toString() {
		return "TCon2Server [cmdflag=" + (cmdflag & 0xff) + ", cmdserial=" + cmdserial + ", sim=" + sim
				+ ", appver=" + appver + ", msgBody=" + msgBody + "]";
	}
}
