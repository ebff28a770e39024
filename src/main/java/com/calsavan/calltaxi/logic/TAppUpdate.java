/*
 * Checks the platform for a newer app version and installs it. getAppVersion sends THGetUpd, and
 * the reply reaches doAppUpdate, which compares version codes and asks the user. On confirmation,
 * downLoad fetches the package with TDownLoadTask, and install hands the file to the system
 * installer.
 */
package com.calsavan.calltaxi.logic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TAlertDialog;
import com.calsavan.calltaxi.model.http.client.THGetUpd;
import com.calsavan.calltaxi.model.http.server.TSoftVersion;
import com.calsavan.calltaxi.utils.TDownLoadTask;
import com.calsavan.calltaxi.utils.TGlobalData;

import java.io.File;

/**
 * 软件更新：向平台查询版本，比安装版本新时询问，下载后请求安装
 */
public class TAppUpdate {
	private static TAppUpdate ins = new TAppUpdate();

	private TAppUpdate() {
	}

	public static TAppUpdate getInstance() {
		return ins;
	}

	/** 查询平台提供的版本，回复由 THandlerHttp 交给 doAppUpdate */
	public void getAppVersion() {
		THttpUtils.getInstance().sendData(new THGetUpd());
	}

	public void doAppUpdate(final TSoftVersion softVersion) {
		// If the installed version cannot be read, currCode stays 0, so any positive platform code
		// triggers the prompt.
		int currCode = 0;
		try {
			currCode = TGlobalData.context.getPackageManager()
					.getPackageInfo(TGlobalData.context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			TTools.javaErr(e);
		}
		TTools.javaDeb("当前版本 " + currCode + " 平台版本 " + softVersion.getVersionCode());
		// 相同或更旧的版本不询问
		if (softVersion.getVersionCode() <= currCode) {
			return;
		}
		// The 取消 button has a null listener, so cancelling starts no download.
		TAlertDialog.getInstance().showAlert("发现新版本" + softVersion.getVersionName(), "更新", "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downLoad(softVersion);
					}
				}, null);
	}

	private void downLoad(TSoftVersion softVersion) {
		// The file name embeds the version name, e.g. version 2.1 gives calltaxi_2.1.apk.
		TDownLoadTask task = new TDownLoadTask("calltaxi_" + softVersion.getVersionName() + ".apk",
				new TDownLoadTask.TIDownFinish() {
					@Override
					public void onDownLoadFinished(String apkPath) {
						install(apkPath);
					}
				});
		task.executeDownLoad(TGlobalData.context, softVersion.getUrl());
	}

	/** 请求系统安装下载的安装包 */
	private void install(String apkPath) {
		// 下载失败时路径为空
		if (TTools.isNull(apkPath)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// This flag lets the installer be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TGlobalData.context.startActivity(intent);
	}
}
