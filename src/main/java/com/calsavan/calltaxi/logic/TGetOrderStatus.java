/*
 * Polls the call-car result for one order. query sends a request with the current orderId and
 * reposts itself, and all of this runs on the main looper.
 */
package com.calsavan.calltaxi.logic;

import android.os.Handler;
import android.os.Looper;

import com.calsavan.calltaxi.model.http.client.THQueryCallCarResultByOrderId;

/**
 * 定时(每3秒)按订单号查询叫车结果,直到停止
 */
public class TGetOrderStatus {
	private static final long PERIOD = 3000;
	private static TGetOrderStatus ins = new TGetOrderStatus();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int orderId = 0;

	private final Runnable query = new Runnable() {
		@Override
		public void run() {
			THQueryCallCarResultByOrderId req = new THQueryCallCarResultByOrderId();
			req.setOrderId(orderId);
			THttpUtils.getInstance().sendData(req);
			handler.postDelayed(this, PERIOD);
		}
	};

	private TGetOrderStatus() {
	}

	public static TGetOrderStatus getInstance() {
		return ins;
	}

	/** 立即查询一次,之后每3秒一次;再次调用换成新的订单号 */
	public void startHttpGetOrderInfo(int orderId) {
		// Removing first keeps a single polling chain. Without it, each call would add another
		// chain sending every 3 s.
		handler.removeCallbacks(query);
		this.orderId = orderId;
		handler.post(query);
	}

	public void stopHttpGetOrderInfo() {
		// Only pending runs are removed. A later start posts a fresh immediate query.
		handler.removeCallbacks(query);
	}
}
