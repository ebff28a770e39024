/*
 * Singleton accessor: the Context passed to getInstance is ignored, and the same instance is
 * always returned.
 */
package com.calsavan.baselibs.widgets;

import android.content.Context;

/**
 * 悬浮对话框管理
 */
public class TFloatDialogManager {
	private static TFloatDialogManager ins = new TFloatDialogManager();

	private TFloatDialogManager() {
	}

	public static TFloatDialogManager getInstance(Context context) {
		return ins;
	}
}
