/*
 * Static state shared across the app. TTools.init fills all of it, TBaseActivity.onCreate moves
 * activity and context to the newest activity, and CrashHandler reads CONF_PATH.
 */
package com.calsavan.baselibs.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

/**
 * 系统全局数据，由 TTools.init 填写
 */
public class TSysGlobalData {
	public static Activity activity = null;
	public static Context context = null;// 当前activity,对话框都建在它上面
	public static AssetManager am = null;
	public static Thread uiThread = null;
	public static float DP = 1;// 屏幕密度

	public static String CONF_PATH = "";// 数据库与日志目录,以'/'结尾
	public static String SD_UPD_PATH = "";// 下载更新目录

	public static class ScreenInfo {
		public static int screenWidth = 0;
	}
}
