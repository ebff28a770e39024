/*
 * Builds and shows one status-bar notification for the current trip, with the driver name as
 * title, the plate as text and an optional running fare. The constructor takes NotificationManager
 * and a Builder from TSysGlobalData.context, so that context must be set first. Expected order is
 * the setters, then setNotificationText, optionally setCurrentMoney, then showNotification;
 * cancelNotification removes it. Show and cancel both use id 0, so each show replaces the previous
 * notification. conpany is stored but never placed in the notification.
 */
package com.calsavan.calltaxi.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calsavan.baselibs.tools.TSysGlobalData;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.CallTaxiActivity;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.brasania.xtxbtaxiapp.hl.R;

public class CustomNotification {
	private String name = "";
	private String conpany = "";
	private String carNum = "";
	private NotificationManager notificationManager = null;
	private Notification.Builder builder = null;

	public CustomNotification() {
		notificationManager = (NotificationManager) TSysGlobalData.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(TSysGlobalData.context);
	}

	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            司机姓名
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getConpany() {
		return conpany;
	}

	/**
	 * @param conpany
	 *            承运公司
	 */
	public void setConpany(String conpany) {
		this.conpany = conpany;
	}

	public String getCarNum() {
		return carNum;
	}

	/**
	 * @param carNum
	 *            车牌号
	 */
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	/**
	 * Reads name and carNum at call time, so setters called afterwards take effect only when this
	 * runs again. Any exception is logged and swallowed, leaving the builder partly configured.
	 */
	public void setNotificationText() {
		if (builder != null) {
			try {
				builder.setTicker(TSysGlobalData.context.getResources()
						.getString(R.string.app_name)); // 设置预览标题
				builder.setContentTitle(name);
				builder.setContentText("车牌号：" + carNum);
				builder.setWhen(System.currentTimeMillis());
				builder.setAutoCancel(true);// 设置用户点击后是否自动消失
				// Tapping the notification opens CallTaxiActivity with the launcher action and
				// category.
				Intent intent = new Intent(TSysGlobalData.context,
						CallTaxiActivity.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				PendingIntent contentIntent = PendingIntent.getActivity(
						TSysGlobalData.context, 0, intent, 0);

				builder.setContentIntent(contentIntent);
				if (TGlobalData.isDC) {
					builder.setSmallIcon(R.drawable.d_chuang_logo);
				} else {
					builder.setSmallIcon(R.drawable.d_chuang_logo);
				}
			} catch (Exception ee) {
				TTools.javaDeb("Notification:" + ee);
			}
		}
	}

	/**
	 * A null fare is ignored and any earlier fare text stays; "12.5" shows as "当前费用：12.5元".
	 */
	public void setCurrentMoney(String txt) {
		if (builder != null && txt != null) {
			builder.setContentInfo("当前费用：" + txt + "元");
		}
	}

	public void showNotification() {
		if (builder != null && notificationManager != null) {
			// Builds from whatever the builder holds now, including any fare set since the last
			// show.
			Notification notification = builder.getNotification();
			notificationManager.notify(0, notification);
		}
	}

	public void cancelNotification() {
		if (notificationManager != null)
			notificationManager.cancel(0);
	}

}
