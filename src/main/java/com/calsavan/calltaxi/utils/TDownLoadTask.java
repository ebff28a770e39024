/*
 * Downloads an installer file from a URL into TGlobalData.SD_UPD_PATH under the given name on an
 * AsyncTask, shows progress in an ongoing notification, and passes the saved path to a
 * TIDownFinish callback. executeDownLoad creates the inner task; its constructor builds the
 * notification and RemoteViews, doInBackground streams bytes and publishes running totals,
 * onProgressUpdate turns them into a percentage, and onPostExecute toasts the outcome, calls back
 * and removes the notification. fileSize, sFileSize, apkPathString, updNotify and rv live on the
 * outer object, so two downloads on one instance overwrite each other's state.
 */
package com.calsavan.calltaxi.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.calsavan.baselibs.tools.TSysGlobalData;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.CallTaxiActivity;
import com.brasania.xtxbtaxiapp.hl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;

/**
 * APK下载类
 */

public class TDownLoadTask {
	private String apkPathString = "";

	private String apkNameString = "";
	private NotificationManager manager = null;
	private Notification updNotify = null;
	private int fileSize = 0;
	private String sFileSize = "";
	private RemoteViews rv = null;

	public interface TIDownFinish {
		public void onDownLoadFinished(String apkPath);
	}

	private TIDownFinish downFinish = null;

	public TDownLoadTask(String apkName, TIDownFinish finish) {
		this.apkNameString = apkName;
		this.downFinish = finish;
		// Requires TGlobalData.context to be set before construction.
		manager = (NotificationManager) TGlobalData.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void executeDownLoad(Context context, String DownLoadUrl) {
		DownLoadApkTask task = new DownLoadApkTask(context);
		task.execute(DownLoadUrl);
	}

	/**
	 * 异步更新
	 */
	private class DownLoadApkTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * Last fraction shown, used to throttle notification updates.
		 */
		double lastProess = 0;

		public DownLoadApkTask(Context context) {
			updNotify = new Notification();
			updNotify.icon = R.drawable.taxi_poi;
			updNotify.when = System.currentTimeMillis();
			// The notification is only posted from onProgressUpdate, so nothing appears until the
			// first update passes the throttle.
			updNotify.flags = Notification.FLAG_ONGOING_EVENT;
			Intent intent = new Intent(TSysGlobalData.context,
					CallTaxiActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent contentIntent = PendingIntent.getActivity(
					TSysGlobalData.context, 0, intent, 0);
			updNotify.contentIntent = contentIntent;
			rv = new RemoteViews(TGlobalData.context.getPackageName(),
					R.layout.n_update);
			rv.setTextViewText(R.id.tvNu_process, "start");
			rv.setProgressBar(R.id.pbNu_process, 100, 50, true);
			updNotify.contentView = rv;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Result codes: 0 saved, 1 no positive content length, 2 no stream, 3 any exception.
			int result = 0;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(params[0]);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(30000);
				connection.connect();
				is = connection.getInputStream();
				// getContentLength gives -1 when the server sends no length, so such a response
				// ends as code 1 even if it carries data.
				fileSize = connection.getContentLength();
				if (fileSize <= 0) {
					result = 1;// 没有文件
				} else {

					if (is != null) {
						// Size text in mebibytes; 5,242,880 bytes becomes "5.00M".
						sFileSize = String.format("%.2fM", (float) fileSize
								/ 1024 / 1024);

						File file = new File(TGlobalData.SD_UPD_PATH);
						if (!file.exists()) {
							// mkdir creates only the last directory, so the parent of SD_UPD_PATH
							// must already exist.
							file.mkdir();
						}
						File apkFile = new File(TGlobalData.SD_UPD_PATH,
								apkNameString);
						// Overwrites any earlier file with the same name.
						fos = new FileOutputStream(apkFile);

						int count = 0;
						byte[] buffer = new byte[1024];
						int bagcount = 0;
						while ((bagcount = is.read(buffer)) != -1) {
							fos.write(buffer, 0, bagcount);
							count += bagcount;
							// Publishes the running byte total, not the chunk size.
							publishProgress(count);
							// 测试模拟下载
							Thread.sleep(1);
						}
						// The path is set only after the whole stream is copied, so it stays "" on
						// every failure path.
						apkPathString = TGlobalData.SD_UPD_PATH + "/"
								+ apkNameString;
						is.close();
						fos.close();

					} else {
						result = 2;// 文件流未获取
					}
				}
			} catch (Exception e) {
				TTools.javaErr(e);
				// Covers network, file and sleep interruption errors alike.
				result = 3;// 下载出现异常
			} finally {
				// 出错或无文件时也关闭流
				try {
					if (is != null) is.close();
					if (fos != null) fos.close();
				} catch (Exception e) {
					TTools.javaErr(e);
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			// 任务取消
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On success with no callback set, no toast is shown either.
			if (0 != result) {
				ToastUtils.getInstance().showToast("安装包下载失败");
			} else if (downFinish != null) {
				ToastUtils.getInstance().showToast("安装包下载完毕，在"+apkPathString);
				downFinish.onDownLoadFinished(apkPathString);
			}
			// Same id as the progress notify, so the notification is removed whatever the result.
			manager.cancel(R.string.app_name);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 更新进度条
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Guards the division; fileSize is positive whenever progress is published.
			if (fileSize != 0) {
				double process = (values[0] + 0.0) / fileSize;
				// Skips redraws until progress grows by more than 0.005; after 0.100 is shown,
				// 0.104 is skipped and 0.106 is drawn, capping redraws near 200.
				if (process <= lastProess + 0.005) {
				} else {
					lastProess = process;
					NumberFormat nt = NumberFormat.getPercentInstance();
					nt.setMinimumFractionDigits(2);
					// With two fraction digits, 0.106 of 5.00M reads "已下载10.60%，共5.00M".
					String s = "已下载" + nt.format(process) + "，共" + sFileSize;
					updNotify.contentView.setTextViewText(R.id.tvNu_process, s);
					// Truncates to a whole percent, so 0.106 sets the bar to 10.
					updNotify.contentView.setProgressBar(R.id.pbNu_process,
							100, (int) (process * 100), false);
					manager.notify(R.string.app_name, updNotify);
				}
			}

		}
	}
}
