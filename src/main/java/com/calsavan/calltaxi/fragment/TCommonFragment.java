/*
 * Shows and edits the user's saved home and work places, stored as TDBMapSearchWords rows keyed by
 * type 0 for home and 1 for work. On creation each label is filled from its stored row. Tapping a
 * row opens TSetUseablePoiFragement, and its callback replaces the stored row of that type and
 * updates the label.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.calltaxi.db.TDatabaseTools;
import com.calsavan.calltaxi.db.model.TDBMapSearchWords;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

@SuppressLint("InflateParams")
public class TCommonFragment extends TBaseFragment implements View.OnClickListener{
	private ImageButton btn_head_back;
	private RelativeLayout layout_home;
	private RelativeLayout layout_work;
	private TextView tv_home;
	private TextView tv_work;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.f_common, null);
		btn_head_back = (ImageButton)view.findViewById(R.id.btn_head_back);
		btn_head_back.setOnClickListener(this);
		layout_home = (RelativeLayout)view.findViewById(R.id.layout_home);
		layout_home.setOnClickListener(this);
		layout_work = (RelativeLayout)view.findViewById(R.id.layout_work);
		layout_work.setOnClickListener(this);
		
		tv_home = (TextView)view.findViewById(R.id.tv_home);
		tv_work = (TextView)view.findViewById(R.id.tv_work);
		
		loadDataInfo(0);//加载家
		loadDataInfo(1);//加载公司

		return view;
	}
	/**
	 * Reads one row of the given type; with no row the label keeps its layout text, and types
	 * other than 0 and 1 change nothing.
	 */
	private void loadDataInfo(int type){
		String sql = "select * from "+ TDatabaseTools.getInstance().getTableName(TDBMapSearchWords.class)+" where type = " + type;
		TDBMapSearchWords swWords = (TDBMapSearchWords)TDatabaseTools.getInstance().getSingle(sql, TDBMapSearchWords.class);
		if(swWords!=null){
			if(type==0){
				tv_home.setText(swWords.getRealData().getTitle());
			}else if(type==1){
				tv_work.setText(swWords.getRealData().getTitle());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_back:
			TPageCtrl.backFragment();
			break;
		case R.id.layout_home:
			TSetUseablePoiFragement sFgHome = new TSetUseablePoiFragement();
			sFgHome.setOnSearchPoi(new TSearhPoiFragement.TISearchPoiCallBack() {
				@Override
				public void onChoosePoi(TDBMapSearchWords poi) {
					try {
						// The type is set before inserting so the new row is stored under home and
						// found by loadDataInfo(0).
						poi.setType(0);
						// Deleting the old home row first means this path leaves a single row of
						// type 0.
						String sql = "delete from "+ TDatabaseTools.getInstance().getTableName(TDBMapSearchWords.class)+" where type = 0";
						TDatabaseTools.getInstance().execSQL(sql);
						TDatabaseTools.getInstance().insData(poi);
						tv_home.setText(poi.getRealData().getTitle());
					} catch (Exception e) {
						// A failure in any step is logged, and if it comes before setText the
						// label keeps its old value.
						TTools.javaErr(e);
					}
				}
			});
			TPageCtrl.addFragment(sFgHome);
			break;
		case R.id.layout_work:
			TSetUseablePoiFragement sFgWork = new TSetUseablePoiFragement();
			sFgWork.setOnSearchPoi(new TSearhPoiFragement.TISearchPoiCallBack() {
				@Override
				public void onChoosePoi(TDBMapSearchWords poi) {
					try {
						// Same replace steps as home, but under type 1 so loadDataInfo(1) finds
						// it.
						poi.setType(1);
						String sql = "delete from "+ TDatabaseTools.getInstance().getTableName(TDBMapSearchWords.class)+" where type = 1";
						TDatabaseTools.getInstance().execSQL(sql);
						TDatabaseTools.getInstance().insData(poi);
						tv_work.setText(poi.getRealData().getTitle());
					} catch (Exception e) {
						TTools.javaErr(e);
					}
				}
			});
			TPageCtrl.addFragment(sFgWork);
			break;
		}
	}
}
