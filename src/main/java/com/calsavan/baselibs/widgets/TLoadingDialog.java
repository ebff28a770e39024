/*
 * Holds one shared instance, which getInstance returns.
 */
package com.calsavan.baselibs.widgets;

/**
 * 加载对话框
 */
public class TLoadingDialog {
	private static TLoadingDialog ins = new TLoadingDialog();

	private TLoadingDialog() {
	}

	public static TLoadingDialog getInstance() {
		return ins;
	}
}
