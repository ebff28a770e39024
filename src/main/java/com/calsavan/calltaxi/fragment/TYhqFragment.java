/*
 * Lists the user's coupons. Each resume registers with TDataRecvManager and sends THGetYhq for
 * TGlobalData.sim. recvData takes the THGetYhqRes reply, replaces the rows held in list and
 * refreshes YhqListAdapter. Pausing unregisters the page, so replies that arrive while it is
 * hidden are ignored.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.adapter.YhqListAdapter;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.client.THGetYhq;
import com.calsavan.calltaxi.model.http.server.THGetYhqRes;
import com.calsavan.calltaxi.model.http.server.TJYhqInfo;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.ArrayList;

/**
 * 优惠券
 */
@SuppressLint("InflateParams")
public class TYhqFragment extends TBaseFragment implements View.OnClickListener, TIRecvData {
	/**
	 * The same object is handed to YhqListAdapter. It is only cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<TJYhqInfo> list = new ArrayList<TJYhqInfo>();
	private YhqListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_yhq, null);
		view.findViewById(R.id.btn_head_back).setOnClickListener(this);
		adapter = new YhqListAdapter(getActivity(), list);
		((ListView) view.findViewById(R.id.lvYhq_list)).setAdapter(adapter);
		return view;
	}

	@Override
	public void onTResume() {
		super.onTResume();
		// addRecver ignores duplicate registration, and a fresh request on every resume keeps the
		// coupon list current.
		TDataRecvManager.getInstance().addRecver(this);
		THGetYhq req = new THGetYhq();
		req.setMobilenumber(TGlobalData.sim);
		THttpUtils.getInstance().sendData(req);
	}

	@Override
	public void onTPause() {
		super.onTPause();
		TDataRecvManager.getInstance().removeRecver(this);
	}

	@Override
	public void recvData(Object obj) {
		if (obj instanceof THGetYhqRes) {
			THGetYhqRes res = (THGetYhqRes) obj;
			if (res.isSuccess()) {
				list.clear();
				// Null rows on success give an empty list. On failure the old rows stay and a
				// toast shows the message.
				if (res.getRows() != null) {
					list.addAll(res.getRows());
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.getInstance().showToast(res.getMsg());
			}
		}
	}

	@Override
	public void onClick(View v) {
		TPageCtrl.backFragment();
	}
}
