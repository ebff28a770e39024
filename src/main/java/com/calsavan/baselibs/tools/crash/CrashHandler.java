/*
 * Writes each uncaught exception to a timestamped log file, then hands the exception to whichever
 * default handler was installed before init. init must be called once with a Context, and the
 * singleton keeps that Context for a fallback directory.
 */
package com.calsavan.baselibs.tools.crash;

import android.content.Context;

import com.calsavan.baselibs.tools.TSysGlobalData;
import com.calsavan.baselibs.tools.TTools;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 测试版本的异常捕获：未捕获的异常写入 CONF_PATH 下的崩溃日志，再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler ins = new CrashHandler();
	private Thread.UncaughtExceptionHandler defHandler = null;
	private Context context = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return ins;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is saved before it is replaced, so the usual crash handling still
		// runs afterwards.
		defHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// CrashApplication 先于 TTools.init 运行，此时 CONF_PATH 可能还是空的
			String dir = TSysGlobalData.CONF_PATH;
			if (TTools.isNull(dir)) {
				// This is the same directory that TTools.init would create.
				dir = context.getFilesDir().getAbsolutePath() + "/conf/";
			}
			new File(dir).mkdirs();
			Date now = new Date();
			// Milliseconds in the file name keep two crashes in the same second in separate files.
			File log = new File(dir, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(now) + ".log");
			PrintWriter pw = new PrintWriter(new FileWriter(log));
			pw.println("time : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
			pw.println("thread : " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// A failure while writing is only logged, so the exception still reaches the previous
			// handler.
			TTools.javaErr(e);
		}
		if (defHandler != null) {
			defHandler.uncaughtException(thread, ex);
		}
	}
}
