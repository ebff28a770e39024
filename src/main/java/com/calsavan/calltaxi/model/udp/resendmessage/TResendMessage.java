/*
 * Keeps sent packets keyed by serial until their reply arrives, and resends overdue ones from a
 * daemon thread that polls every 500 ms. add registers a packet and remove drops it on reply.
 * check collects overdue packets under the lock but sends them outside it, so a UDP send never
 * blocks add or remove.
 */
package com.calsavan.calltaxi.model.udp.resendmessage;

import android.os.SystemClock;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.logic.TUdpClientThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 重发: 发出的包等平台的 T81GenRes 应答, 每 3 秒重发一次, 最多 3 次
 */
public class TResendMessage {
	private static TResendMessage ins = new TResendMessage();
	private static final long RESEND_TIME = 3000;// 重发间隔
	private static final int RESEND_MAX = 3;// 最多重发次数
	/**
	 * Insertion-ordered, so overdue packets go out in the order they were added; adding an
	 * existing serial replaces its entry and restarts both its timer and its count.
	 */
	private final Map<Integer, TMsg> msgs = new LinkedHashMap<Integer, TMsg>();
	private Thread thread;

	private static class TMsg {
		byte[] data;
		long time;
		int count;
	}

	private TResendMessage() {
	}

	public static TResendMessage getInstance() {
		return ins;
	}

	public synchronized void startThread() {
		// At most one polling thread is ever started.
		if (null != thread) {
			return;
		}
		thread = new Thread("TResendMessage") {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(500);
						check();
					} catch (Exception e) {
						TTools.javaErr(e);
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** 记下等待应答的包 */
	public synchronized void add(int cmdserial, byte[] data) {
		TMsg m = new TMsg();
		m.data = data;
		m.time = SystemClock.elapsedRealtime();
		msgs.put(cmdserial, m);
	}

	/** 收到应答, 不再重发 */
	public synchronized void remove(int cmdserial) {
		msgs.remove(cmdserial);
	}

	private void check() throws Exception {
		List<byte[]> out = new ArrayList<byte[]>();
		synchronized (this) {
			long now = SystemClock.elapsedRealtime();
			Iterator<TMsg> it = msgs.values().iterator();
			while (it.hasNext()) {
				TMsg m = it.next();
				if (now - m.time < RESEND_TIME) {
					continue;
				}
				// Timeline for a packet added at 0 s with no reply: it is resent near 3, 6 and 9
				// s, then dropped near 12 s with no fourth send; the 500 ms poll can add up to
				// half a second to each step.
				if (m.count >= RESEND_MAX) {
					it.remove();
				} else {
					m.count++;
					m.time = now;
					out.add(m.data);
				}
			}
		}
		for (byte[] b : out) {
			TUdpClientThread.getInstance().sendBytes(b);
		}
	}
}
