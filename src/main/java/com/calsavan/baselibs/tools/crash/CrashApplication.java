/*
 * Installs the crash handler when the application is created, but only in test builds, which
 * TGlobalData.isTestPro marks.
 */
package com.calsavan.baselibs.tools.crash;

import android.app.Application;

import com.calsavan.calltaxi.utils.TGlobalData;

/** 
 * 
 * @ClassName: CrashApplication 
 * @Description: 异常捕获测试类 
 * 
 */
public class CrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		if (TGlobalData.isTestPro) {//如果是测试，则捕获异常变量
		    CrashHandler crashHandler = CrashHandler.getInstance();
		    // register handler    
		    crashHandler.init(getApplicationContext());
		}
	}
}
