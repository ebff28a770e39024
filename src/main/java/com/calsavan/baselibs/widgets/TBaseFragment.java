package com.calsavan.baselibs.widgets;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 页面基类：onTResume 在页面首次显示时调用一次，之后由 TPageCtrl 与 CallTaxiActivity 调用；
 * onTPause 在被覆盖和页面移除时调用
 */
public class TBaseFragment extends Fragment {
	protected View view = null;
	/**
	 * Cleared on the first onResume, so later resumes do not call onTResume from here.
	 */
	private boolean isFirstShow = true;

	public String getSfTag() {
		// The hash code is included so two instances of the same page class get different tags.
		return getClass().getSimpleName() + "_" + hashCode();
	}

	public void onTResume() {
	}

	public void onTPause() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstShow) {
			isFirstShow = false;
			onTResume();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onTPause therefore runs whenever the view is destroyed, after super has torn the view
		// down.
		onTPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	/** 输入框为空时提示并返回true */
	public boolean isNull(EditText et, String name) {
		if (et.getText().toString().trim().length() == 0) {
			ToastUtils.getInstance().showToast(name + "不能为空");
			return true;
		}
		return false;
	}
}
