/*
 * Singleton that shows toasts by posting to a Handler on the main looper, so any thread may call
 * it.
 */
package com.calsavan.baselibs.widgets;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calsavan.baselibs.tools.TSysGlobalData;

/**
 * 提示，任意线程可调用
 */
public class ToastUtils {
	private static ToastUtils ins = new ToastUtils();
	/**
	 * Bound to the main looper, not to the looper of the calling thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static ToastUtils getInstance() {
		return ins;
	}

	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/** duration: 0 短, 其它 长 */
	public void showToast(final String msg, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The context is read when the toast runs, not when it is posted. LENGTH_SHORT is
				// 0, so the one-argument overload shows a short toast.
				Toast.makeText(TSysGlobalData.context, msg,
						duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
			}
		});
	}
}
