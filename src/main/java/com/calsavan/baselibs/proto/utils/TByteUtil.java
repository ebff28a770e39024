/*
 * Formats a byte array as lowercase hex, two characters per byte.
 */
package com.calsavan.baselibs.proto.utils;

/**
 * 字节工具
 */
public class TByteUtil {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** 字节转十六进制字符串(小写,无分隔) */
	public static String hex2String(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte v : b) {
			// The mask after the shift removes sign extension. Example: byte 0xAB is -85, -85 >> 4
			// is -6, and -6 & 0x0f is 10, which gives 'a'.
			sb.append(HEX[(v >> 4) & 0x0f]).append(HEX[v & 0x0f]);
		}
		return sb.toString();
	}
}
