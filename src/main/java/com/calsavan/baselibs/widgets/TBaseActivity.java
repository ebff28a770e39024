/*
 * Makes each newly created activity the global activity and context, so toasts, preferences and
 * dialogs use the newest screen.
 */
package com.calsavan.baselibs.widgets;

import android.app.Activity;
import android.os.Bundle;

import com.calsavan.baselibs.tools.TSysGlobalData;

public class TBaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TSysGlobalData.activity = this;
		TSysGlobalData.context = this;
	}
}
