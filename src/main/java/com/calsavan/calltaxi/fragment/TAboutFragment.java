/*
 * Shows the about page: the app's version name and code, read from the package manager, and a
 * header image chosen by the TGlobalData.isDC and TGlobalData.isHL flags.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

@SuppressLint("InflateParams")
public class TAboutFragment extends TBaseFragment implements View.OnClickListener{
	private ImageButton btn_head_back;
	private TextView tv_version;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.f_about, null);
		btn_head_back = (ImageButton)view.findViewById(R.id.btn_head_back);
		btn_head_back.setOnClickListener(this);
		
		tv_version = (TextView)view.findViewById(R.id.tv_version);
		// If the package lookup fails the error is logged and tv_version keeps its layout text.
		try {
			PackageManager manager = TGlobalData.activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(TGlobalData.activity.getPackageName(), 0);
			tv_version.setText("版本号：" + info.versionName + "("+info.versionCode+")");
		} catch (Exception e) {
			TTools.javaErr(e);
		}
		
		if(TGlobalData.isDC){
			try {
				((ImageView)view.findViewById(R.id.iv_about)).setImageResource(R.drawable.dc_about_head);
			} catch (Exception e) {
				TTools.javaErr(e);
			}
		}
		// Checked after isDC, so when both flags are set the isHL image is the one left showing.
		if(TGlobalData.isHL){
			try {
				((ImageView)view.findViewById(R.id.iv_about)).setImageResource(R.drawable.hl_about_head);
			} catch (Exception e) {
				TTools.javaErr(e);
			}
		}
		
		return view;
	}

	/**
	 * Only btn_head_back has this listener, so every click here goes back.
	 */
	@Override
	public void onClick(View v) {
		TPageCtrl.backFragment();
	}

}
