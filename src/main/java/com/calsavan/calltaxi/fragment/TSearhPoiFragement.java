/*
 * Place picker whose shared list is shown through PoiListAdapter. Each text change calls search:
 * empty text loads the saved history rows from the database, and any other text starts an
 * asynchronous AMap POI search. onPoiSearched replaces the list with the results when they arrive.
 * choose either clears the history, or saves a new search result, passes the choice to the
 * callback and goes back. isHistory records which of the two sources the list currently holds.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.poisearch.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.adapter.PoiListAdapter;
import com.calsavan.calltaxi.db.TDatabaseTools;
import com.calsavan.calltaxi.db.model.TDBMapSearchWords;
import com.calsavan.calltaxi.db.model.TJPlaceData;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.ArrayList;

/**
 * 地点搜索：输入关键字搜索地点,关键字为空时列出历史记录(末行"清除所有");选中后回调并返回
 */
@SuppressLint("InflateParams")
public class TSearhPoiFragement extends TBaseFragment implements PoiSearch.OnPoiSearchListener {

	public interface TISearchPoiCallBack {
		void onChoosePoi(TDBMapSearchWords poi);
	}

	private TISearchPoiCallBack onSearchPoi = null;
	private EditText etFsp_key;
	/**
	 * Final and changed in place, because the adapter keeps this same instance; every change is
	 * followed by notifyDataSetChanged.
	 */
	private final ArrayList<TDBMapSearchWords> list = new ArrayList<TDBMapSearchWords>();
	private PoiListAdapter adapter;
	private boolean isHistory = false; // 列表是否为历史记录

	public void setOnSearchPoi(TISearchPoiCallBack onSearchPoi) {
		this.onSearchPoi = onSearchPoi;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_search_poi, null);
		view.findViewById(R.id.btn_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TPageCtrl.backFragment();
			}
		});
		etFsp_key = (EditText) view.findViewById(R.id.etFsp_key);
		etFsp_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		ListView lvFsp_list = (ListView) view.findViewById(R.id.lvFsp_list);
		adapter = new PoiListAdapter(TGlobalData.context, list);
		lvFsp_list.setAdapter(adapter);
		lvFsp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				choose(list.get(position));
			}
		});
		// Shows the history when the page first appears. It runs after the adapter exists, because
		// showHistory notifies it.
		search("");
		return view;
	}

	private void search(String key) {
		if (key.length() <= 0) {
			showHistory();
		} else {
			// Searches within the city code that TMapUtil currently holds, with no category
			// filter.
			PoiSearch.Query query = new PoiSearch.Query(key, "", TMapUtil.getInstance().getCityCode());
			PoiSearch poiSearch = new PoiSearch(TGlobalData.context, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		}
	}

	/** 历史记录,新的在前 */
	private void showHistory() {
		isHistory = true;
		list.clear();
		// Ordering by rowid descending puts the most recently inserted rows first.
		String sql = "select * from " + TDatabaseTools.getInstance().getTableName(TDBMapSearchWords.class)
				+ " where type = ? order by rowid desc";
		for (Object o : TDatabaseTools.getInstance().getList(sql,
				new String[] { String.valueOf(TDBMapSearchWords.TYPE_HISTORY) }, TDBMapSearchWords.class)) {
			list.add((TDBMapSearchWords) o);
		}
		// The clear row is added only when some history exists, so an empty history shows an empty
		// list.
		if (list.size() > 0) {
			list.add(new TDBMapSearchWords(TDBMapSearchWords.TYPE_CLEAR, null));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPoiSearched(PoiResult result, int errorCode) {
		// 结果返回前关键字已清空时保留历史记录
		if (etFsp_key.getText().toString().trim().length() <= 0) {
			return;
		}
		// A failed or null result keeps the current list and only shows the error code.
		if (TMapUtil.RES_SUCCESS != errorCode || null == result) {
			ToastUtils.getInstance().showToast("搜索失败：" + errorCode);
			return;
		}
		isHistory = false;
		list.clear();
		for (PoiItem item : result.getPois()) {
			// Results are built as TYPE_HISTORY rows, so a chosen one can be inserted into history
			// unchanged.
			list.add(new TDBMapSearchWords(TDBMapSearchWords.TYPE_HISTORY, new TJPlaceData(item.getTitle(),
					item.getSnippet(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude())));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int errorCode) {
	}

	private void choose(TDBMapSearchWords poi) {
		if (TDBMapSearchWords.TYPE_CLEAR == poi.getType()) {
			// Deletes every history row and then reloads, which leaves an empty list with no clear
			// row.
			TDatabaseTools.getInstance().execSQL("delete from "
					+ TDatabaseTools.getInstance().getTableName(TDBMapSearchWords.class) + " where type = ?",
					TDBMapSearchWords.TYPE_HISTORY);
			showHistory();
			return;
		}
		// Only search results are saved; picking a history row does not insert it again.
		if (!isHistory) {
			saveHistory(poi);
		}
		if (null != onSearchPoi) {
			onSearchPoi.onChoosePoi(poi);
		}
		// The callback runs before the page is left.
		TPageCtrl.backFragment();
	}

	/** 存入历史记录 */
	protected void saveHistory(TDBMapSearchWords poi) {
		try {
			// A failed insert is only logged, and the choice still goes through.
			TDatabaseTools.getInstance().insData(poi);
		} catch (Exception e) {
			TTools.javaErr(e);
		}
	}
}
