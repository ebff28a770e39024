/*
 * Shows the user's trips and opens a detail page for a tapped trip. Each resume registers with
 * TDataRecvManager and sends THGetMyOrder for TGlobalData.sim. The THGetMyOrderRes reply arrives
 * through recvData and refills the rows shown by XcListAdapter. A tap picks one of three
 * TAXcDetailFragment subclasses from the order type and state, passes the order id, vehicle type
 * and route text, and pushes that page with TPageCtrl. Pausing unregisters the page, so replies
 * that arrive while it is hidden are not applied.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.adapter.XcListAdapter;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.client.THGetMyOrder;
import com.calsavan.calltaxi.model.http.server.THGetMyOrderRes;
import com.calsavan.calltaxi.model.http.server.THGetMyOrderRes.TOrderInfo;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.ArrayList;

/**
 * 我的行程
 */
@SuppressLint("InflateParams")
public class TXcListFragment extends TBaseFragment implements View.OnClickListener, TIRecvData,
		AdapterView.OnItemClickListener {
	/**
	 * Backing rows for the adapter. recvData clears and refills this same object rather than
	 * reassigning it, and onItemClick indexes it by list position.
	 */
	private ArrayList<TOrderInfo> list = new ArrayList<TOrderInfo>();
	private XcListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_xc_list, null);
		view.findViewById(R.id.btn_head_back).setOnClickListener(this);
		ListView lvXc_list = (ListView) view.findViewById(R.id.lvXc_list);
		adapter = new XcListAdapter(getActivity(), list);
		lvXc_list.setAdapter(adapter);
		lvXc_list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onTResume() {
		super.onTResume();
		// 每次显示都重新获取,详情页返回后状态为最新
		TDataRecvManager.getInstance().addRecver(this);
		THGetMyOrder req = new THGetMyOrder();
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
		// Every registered page receives every reply object, so only THGetMyOrderRes is handled
		// here.
		if (obj instanceof THGetMyOrderRes) {
			THGetMyOrderRes res = (THGetMyOrderRes) obj;
			if (res.isSuccess()) {
				list.clear();
				// A success with null rows leaves the list empty. A failure keeps the old rows and
				// only shows the message.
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
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		TOrderInfo oi = list.get(position);
		TAXcDetailFragment fragment;
		// 代驾单按状态分完成/未完成,其它单为行程信息
		if ("5".equals(oi.getOrdertype())) {
			// The state code is turned into text through TaxiEnums.mapOrderState and compared with
			// the FINISH description. State 9 gives 订单完成 and opens TXcDetailDjWcFragment, while 14
			// (行程中) or a code with no entry opens TXcDetailDjWwcFragment.
			if ("订单完成".equals(TaxiEnums.mapOrderState.get(Integer.valueOf(oi.getState())))) {
				fragment = new TXcDetailDjWcFragment();
			} else {
				fragment = new TXcDetailDjWwcFragment();
			}
		} else {
			fragment = new TXcDetailOtherWcFragment();
		}
		Bundle arg = new Bundle();
		arg.putInt("orderId", oi.getOrderid());
		arg.putInt("velType", oi.getVeltype());
		// The route text puts getInfo as the boarding place and getDest as the drop-off, e.g. A
		// and B give 从A上车 到B下车.
		arg.putString("orderDesc", String.format("从%s上车 到%s下车", oi.getInfo(), oi.getDest()));
		fragment.setArguments(arg);
		TPageCtrl.addFragment(fragment);
	}

	@Override
	public void onClick(View v) {
		// Only the back button gets this listener, so every click returns to the previous page.
		TPageCtrl.backFragment();
	}
}
