/*
 * Keeps the registered TIRecvData pages and delivers each reply object to all of them on the main
 * thread. Adding, removing and snapshotting receivers share this object's lock.
 */
package com.calsavan.calltaxi.logic;

import android.os.Handler;
import android.os.Looper;

import com.calsavan.baselibs.tools.TTools;

import java.util.ArrayList;

/**
 * 把收到的数据在主线程分发给所有注册的界面
 */
public class TDataRecvManager {
	private static TDataRecvManager ins = new TDataRecvManager();
	private final ArrayList<TIRecvData> recvers = new ArrayList<TIRecvData>();
	private Handler handler = new Handler(Looper.getMainLooper());

	private TDataRecvManager() {
	}

	public static TDataRecvManager getInstance() {
		return ins;
	}

	public synchronized void addRecver(TIRecvData recver) {
		// Null receivers and receivers that are already registered are ignored.
		if (null != recver && !recvers.contains(recver)) {
			recvers.add(recver);
		}
	}

	public synchronized void removeRecver(TIRecvData recver) {
		recvers.remove(recver);
	}

	/** 投递到主线程,按调用顺序送达 */
	public void noticeView(final Object obj) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				notice(obj);
			}
		});
	}

	/**
	 * Receivers are called in registration order. An exception from one is logged, and the rest
	 * still receive the object.
	 */
	private void notice(Object obj) {
		ArrayList<TIRecvData> copy;
		synchronized (this) {
			copy = new ArrayList<TIRecvData>(recvers);// 接收者可能在回调中增删页面
		}
		for (TIRecvData recver : copy) {
			try {
				recver.recvData(obj);
			} catch (Exception e) {
				TTools.javaErr(e);
			}
		}
	}
}
