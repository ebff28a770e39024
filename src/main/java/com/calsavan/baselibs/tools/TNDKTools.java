/*
 * Static helpers: validcode returns TSign.DataTypeUtil.MD5 of its input, and initJni does nothing.
 */
package com.calsavan.baselibs.tools;

import com.calsavan.calltaxi.utils.TSign;

/**
 * 原为 so 库,现由 Java 计算
 */
public class TNDKTools {
	public static void initJni() {
	}

	/** 签名 sn: 输入的 MD5 */
	public static String validcode(String src) {
		return TSign.DataTypeUtil.MD5(src);
	}
}
