/*
 * Common base of all message bodies, holding a transient link to the packet header that setMsgBody
 * fills in.
 */
package com.calsavan.calltaxi.model.udp.gen;

import com.calsavan.baselibs.proto.anno.TProAnno;

import java.io.Serializable;

/**
 * 消息体的基类
 */
public abstract class TICon2ServerProtoItem implements Serializable {
	@TProAnno(isField = false)
	private static final long serialVersionUID = 1L;

	@TProAnno(isField = false)
	transient TCon2Server parent;

	/** 所在的包 */
	public TCon2Server getParent() {
		return parent;
	}
}
