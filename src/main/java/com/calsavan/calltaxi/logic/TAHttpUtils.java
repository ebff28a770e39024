/*
 * Runs each HTTP GET on its own new thread and posts the body, decoded as UTF-8, to a callback on
 * the main thread. Any failure is logged and delivered as null.
 */
package com.calsavan.calltaxi.logic;

import android.os.Handler;
import android.os.Looper;

import com.calsavan.baselibs.tools.TTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET，在后台线程请求，回调在主线程
 */
public abstract class TAHttpUtils {
	private static final int TIME_OUT = 15000;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface THttpCb {
		public void onRequestComplete(String result);
	}

	/**
	 * A null callback still performs the request but drops the result. The handler bound to the
	 * main looper makes onRequestComplete run on the UI thread.
	 */
	public void doGetAsyn(final String url, final THttpCb cb) {
		new Thread() {
			@Override
			public void run() {
				final String res = doGet(url);
				if (null != cb) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							cb.onRequestComplete(res);
						}
					});
				}
			}
		}.start();
	}

	/** 失败返回null */
	private String doGet(String url) {
		// Connecting and reading each time out after 15 s. HttpURLConnection.getInputStream throws
		// for HTTP error statuses, so those also end up as null.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 1 KB chunks until the end of the stream, so a 2500-byte body takes three
			// reads that return data.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			TTools.javaErr("http 请求失败 " + url + " : " + e);
			return null;
		} finally {
			if (null != conn) {
				conn.disconnect();
			}
		}
	}
}
