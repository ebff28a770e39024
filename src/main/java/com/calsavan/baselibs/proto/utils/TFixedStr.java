/*
 * Holds a string that is encoded in exactly len bytes; TAProtoUtils writes it with toBytes and
 * reads it back through fromBytes.
 */
package com.calsavan.baselibs.proto.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 定长字符串: 编码为 len 个字节的 UTF-8, 不足补 0, 超出截断
 */
public class TFixedStr implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final int len;
	private String fixedStr = "";

	public TFixedStr(int len) {
		this.len = len;
	}

	public void setFixedStr(String s) {
		fixedStr = null == s ? "" : s;
	}

	public String getFixedStr() {
		return fixedStr;
	}

	public byte[] toBytes() {
		// copyOf pads with zero bytes or cuts at len. Example: "ab" with len 4 gives the bytes 61
		// 62 00 00.
		return Arrays.copyOf(fixedStr.getBytes(UTF8), len);
	}

	/** 读 len 个字节, 去掉结尾的 0 */
	public void fromBytes(byte[] b) {
		int n = 0;
		// Stops at the first zero byte or at len, so a value that fills all len bytes needs no
		// terminator.
		while (n < len && b[n] != 0) {
			n++;
		}
		fixedStr = new String(b, 0, n, UTF8);
	}

	public int getLen() {
		return len;
	}

	@Override
	public String toString() {
		return fixedStr;
	}
}
