/*
 * Shows a layout_dj order that is not yet finished. The page offers a cancel button and polls the
 * order status while it is visible. dealCancelOrderInfo opens a dialog whose confirmation sends a
 * cancel request for orderId. onTResume and onTPause start and stop TGetOrderStatus polling, and
 * each THQueryCallCarResultByOrderIdRes that reaches recvData is checked. When the state label
 * reads "订单完成", this page is replaced with TXcDetailDjWcFragment, carrying the route text, order
 * id and vehicle type.
 */
package com.calsavan.calltaxi.fragment;

import android.os.Bundle;
import android.view.View;

import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.dialog.TDialogCancelOrder;
import com.calsavan.calltaxi.logic.TGetOrderStatus;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.client.THCancelOrderByOrderId;
import com.calsavan.calltaxi.model.http.server.THGetOrderHisRunRes;
import com.calsavan.calltaxi.model.http.server.THQueryCallCarResultByOrderIdRes;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

public class TXcDetailDjWwcFragment extends TAXcDetailFragment {

	@Override
	protected void dealCancelOrderInfo() {
		// The dialog is an anonymous subclass so that confirming sends the chosen reason together
		// with this page's order id. The send only hands off the request; this method waits for no
		// reply.
		dialogCancel = new TDialogCancelOrder(TGlobalData.activity,
				R.style.common_dialog) {
			@Override
			public void funCancelOrderOk(String strReason) {
				THCancelOrderByOrderId mTHCancelOrderByOrderId = new THCancelOrderByOrderId();
				// The qualified this is needed because, inside the dialog subclass, a plain
				// orderId would not name the fragment's field.
				mTHCancelOrderByOrderId.setOrderId(TXcDetailDjWwcFragment.this.orderId);
				mTHCancelOrderByOrderId.setCancelres(strReason);
				THttpUtils.getInstance().sendData(mTHCancelOrderByOrderId);
			}
		};
		dialogCancel.show();
	}

	@Override
	public void dealTBaseView() {
		tv_info_title.setText(R.string.xc_djorder); // 订单信息 - >约车信息
		layout_dj.setVisibility(View.VISIBLE);
		// Unlike the completed variant, this page shows cancel and hides every rating part, since
		// the order has not finished yet.
		btn_cancel.setVisibility(View.VISIBLE);
		btn_pj.setVisibility(View.GONE);
		layout_pj.setVisibility(View.GONE);
		layout_star.setVisibility(View.GONE); // 屏蔽为点评星级
		layout_run.setVisibility(View.GONE);
		tv_sum_fee.setVisibility(View.GONE);
		layout_zfcg.setVisibility(View.GONE);
	}

	@Override
	public void dealGetOrderHisRunInfo(THGetOrderHisRunRes obj) {
		if (obj.isSuccess()) {
			mTHGetOrderHisRunRes = obj;
			if ("女".equals(obj.getSex())) {
				iv_male.setImageResource(R.drawable.female);
			}
			tv_driver_info.setText(String.format("%s.%s", obj.getName(),
					obj.getCarno()));
			tv_driver_sy.setText(String.format("%d笔/爽约%d次",
					obj.getOrdercount(), obj.getCancelcount()));
			tv_driver_hpl.setText(String
					.format("好评率%.1f%%", obj.getPraiserate()));
			// Same filling as the completed variant, minus rating and payment button, which an
			// unfinished order does not show.
			orderDesc = String.format(orderDesc, obj.getScsj());
			tv_djlc.setText(String.format("%.1f(公里)", obj.getYj()));
			tv_dj_jbfy.setText(String.format("%.1f(元)", obj.getLcfy()));
			tv_dj_dhfy.setText(String.format("%.1f(元)", obj.getDhfy()));
		} else {
			ToastUtils.getInstance().showToast(obj.getMsg());
		}
	}

	@Override
	public void onTResume() {
		super.onTResume();
		// Polling runs only between resume and pause, so a hidden page sends no status requests.
		TGetOrderStatus.getInstance().startHttpGetOrderInfo(orderId); // 启动查询订单状态
	}

	@Override
	public void onTPause() {
		super.onTPause();
		TGetOrderStatus.getInstance().stopHttpGetOrderInfo(); // 停止查询订单状态
	}

	@Override
	public void recvData(Object obj) {
		// The base class handles the object first; this override only adds the status check for
		// order replies.
		super.recvData(obj);
		if (obj != null && obj instanceof THQueryCallCarResultByOrderIdRes) { // HTTP请求订单反馈信息
			THQueryCallCarResultByOrderIdRes currOrder = (THQueryCallCarResultByOrderIdRes) obj;
			recv(currOrder);
		}
	}

	private void recv(THQueryCallCarResultByOrderIdRes currOrder) {
		if (currOrder != null) {
			int orderStatus = currOrder.getOrderstate();
			// The numeric state is turned into its label through TaxiEnums.mapOrderState, and the
			// switch happens only when that label is exactly "订单完成".
			if (TaxiEnums.mapOrderState.get(orderStatus).equals("订单完成")) {
				TAXcDetailFragment fragment = new TXcDetailDjWcFragment();
				Bundle bundle = new Bundle();
				// The route text is fully formatted here from the pickup info and destination, for
				// example "从A上车 到B下车".
				bundle.putString("orderDesc",
						String.format("从%s上车 到%s下车", currOrder.getInfo(),
								currOrder.getDest()));
				bundle.putInt("orderId", currOrder.getOrderid());
				bundle.putInt("velType", currOrder.getVeltype());
				fragment.setArguments(bundle);
				// The page is replaced rather than added, so going back does not return to the
				// polling page.
				TPageCtrl.replaceFragment(fragment);
			}
		}
	}

}
