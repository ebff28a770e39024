/*
 * Menu page. onCreateView makes this fragment the click listener of every view in IDS, and onClick
 * opens the matching page through TPageCtrl, with the logo going back instead. The scan entry
 * starts an external barcode scanner, and onActivityResult turns the scanned text into a
 * TPinCheResultFragment.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

/**
 * 菜单：我的行程、优惠券、常用地址、计价方式、意见反馈、关于、扫码拼车
 */
@SuppressLint("InflateParams")
public class TMenuFragment extends TBaseFragment implements View.OnClickListener {
	/**
	 * Request code that ties the scan launch to its result in onActivityResult.
	 */
	private static final int REQ_SCAN = 1;
	/**
	 * Every id here must exist in the f_menu layout, because each view gets a listener without a
	 * null check.
	 */
	private static final int[] IDS = { R.id.ivImt_logo, R.id.tvMenu_xc, R.id.tvMenu_yhq, R.id.tvMenu_cydz,
			R.id.tvMenu_jjfs, R.id.tvMenu_yjfk, R.id.tvMenu_gy, R.id.tvMenu_smpc };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_menu, null);
		for (int id : IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivImt_logo:
			TPageCtrl.backFragment();
			break;
		case R.id.tvMenu_xc:
			TPageCtrl.addFragment(new TXcListFragment());
			break;
		case R.id.tvMenu_yhq:
			TPageCtrl.addFragment(new TYhqFragment());
			break;
		case R.id.tvMenu_cydz:
			TPageCtrl.addFragment(new TCommonFragment());
			break;
		case R.id.tvMenu_jjfs:
			TPageCtrl.addFragment(new TPriceDetailFragment());
			break;
		case R.id.tvMenu_yjfk:
			TPageCtrl.addFragment(new TFeedBackFragment());
			break;
		case R.id.tvMenu_gy:
			TPageCtrl.addFragment(new TAboutFragment());
			break;
		case R.id.tvMenu_smpc:
			// 调用手机上的扫码程序,结果在onActivityResult
			try {
				// If no app handles this action, the call throws ActivityNotFoundException, which
				// is turned into a toast.
				startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQ_SCAN);
			} catch (ActivityNotFoundException e) {
				ToastUtils.getInstance().showToast("请先安装扫码程序");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, or one that returns no data, opens nothing.
		if (requestCode == REQ_SCAN && resultCode == Activity.RESULT_OK && data != null) {
			TPinCheResultFragment fragment = new TPinCheResultFragment();
			Bundle arg = new Bundle();
			// The scanned text reaches the new page as its weburl argument.
			arg.putString("weburl", data.getStringExtra("SCAN_RESULT"));
			fragment.setArguments(arg);
			TPageCtrl.addFragment(fragment);
		}
	}
}
