package com.calsavan.baselibs.widgets;

import android.content.Context;

/**
 * 悬浮对话框管理
 */
public class TFloatDialogManager {
	private static TFloatDialogManager ins = null;
	public static TFloatDialogManager getInstance(Context context) {
		if (ins == null) {
			ins = new TFloatDialogManager();
		}
		return ins;
	}
}
