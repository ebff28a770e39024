/*
 * Static helpers used across the app, and init must run first. It fills TSysGlobalData, creates
 * the conf and upd directories, and loads app.properties from assets. The loaded values go both
 * into a Properties kept for getSetting and into the matching public static fields of a class the
 * caller chooses. The SharedPreferences helpers go through TSysGlobalData.context, so they fail
 * until init or TBaseActivity has set it.
 */
package com.calsavan.baselibs.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 通用工具：初始化、日志、SharedPreferences
 */
public class TTools {
	private static final String TAG = "calltaxi";
	private static final String SETTINGS = "app.properties";
	private static final String SP_NAME = "calltaxi";
	private static Properties settings = new Properties();

	/**
	 * 填写 TSysGlobalData，并把 assets 中的配置写入 cls 的同名静态字段
	 */
	public static void init(Activity activity, Class<?> cls) {
		TSysGlobalData.activity = activity;
		TSysGlobalData.context = activity;
		TSysGlobalData.am = activity.getAssets();
		TSysGlobalData.uiThread = Thread.currentThread();
		TSysGlobalData.DP = activity.getResources().getDisplayMetrics().density;
		TSysGlobalData.ScreenInfo.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		TSysGlobalData.CONF_PATH = mkdir(activity.getFilesDir(), "conf");
		// Falls back to internal storage when getExternalFilesDir returns null because external
		// storage is unavailable.
		TSysGlobalData.SD_UPD_PATH = mkdir(activity.getExternalFilesDir(null) == null ? activity.getFilesDir()
				: activity.getExternalFilesDir(null), "upd");
		try {
			InputStream in = TSysGlobalData.am.open(SETTINGS);
			settings.load(in);
			in.close();
			for (String key : settings.stringPropertyNames()) {
				// Values are trimmed. A value that fails to parse for an int field throws, which
				// ends the loop and leaves the later keys unset.
				setField(cls, key, settings.getProperty(key).trim());
			}
		} catch (Exception e) {
			javaErr(e);
		}
	}

	private static String mkdir(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		// Paths end in '/', so callers can append file names directly.
		return dir.getAbsolutePath() + "/";
	}

	private static void setField(Class<?> cls, String key, String value) throws IllegalAccessException {
		try {
			// getField finds public fields only, inherited ones included; keys with no such field
			// are skipped.
			Field f = cls.getField(key);
			f.set(null, f.getType() == int.class ? Integer.valueOf(value) : value);
		} catch (NoSuchFieldException e) {
			// 其它类的配置
		}
	}

	/** 配置文件中的值 */
	public static String getSetting(String key) {
		return settings.getProperty(key, "").trim();
	}

	public static void javaDeb(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void javaDeb(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void javaErr(Object msg) {
		if (msg instanceof Throwable) {
			Log.e(TAG, "", (Throwable) msg);
		} else {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	/** 记录调用者位置 */
	public static void javaErr() {
		// Index 0 is this method itself, so index 1 is the code that called javaErr().
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.e(TAG, "err at " + caller);
	}

	public static String spGetInfo(String key, String def) {
		return sp().getString(key, def);
	}

	public static void spSetInfo(String key, String value) {
		// commit writes synchronously on the calling thread.
		sp().edit().putString(key, value).commit();
	}

	private static SharedPreferences sp() {
		return TSysGlobalData.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static void quitPro() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
