/*
 * Fills the order detail page in the layout_dj variant, the one TXcDetailDjWwcFragment switches to
 * once polling reports "订单完成". dealTBaseView sets which blocks show, and dealGetOrderHisRunInfo
 * then fills the driver, distance and fee fields from the trip response. It also applies the
 * rating and decides whether the electronic payment button appears, writing fields and helpers
 * inherited from TAXcDetailFragment.
 */
package com.calsavan.calltaxi.fragment;

import android.view.View;

import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.server.THGetOrderHisRunRes;
import com.brasania.xtxbtaxiapp.hl.R;

public class TXcDetailDjWcFragment extends TAXcDetailFragment {

	@Override
	public void dealTBaseView() {
		layout_dj.setVisibility(View.VISIBLE);
		layout_run.setVisibility(View.GONE);
		tv_sum_fee.setVisibility(View.GONE);
		layout_zfcg.setVisibility(View.GONE);
	}

	/**
	 * 订单行程信息
	 */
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
			// The current orderDesc serves as the format pattern, so a %s in it receives
			// getScsj().
			orderDesc = String.format(orderDesc, obj.getScsj());
			tv_djlc.setText(String.format("%.1f(公里)", obj.getYj()));
			tv_dj_jbfy.setText(String.format("%.1f(元)", obj.getLcfy()));
			tv_dj_dhfy.setText(String.format("%.1f(元)", obj.getDhfy()));
			// 评价星星等级和评价页面
			level = obj.getPjxx();
			funStarLevel();
			// funStarLevel runs for every successful response, but dealPjed runs only when the
			// rating is positive, so a zero rating leaves that part untouched.
			if (level > 0) {
				dealPjed();
			}
		} else {
			ToastUtils.getInstance().showToast(obj.getMsg());
		}
		// 电子支付按钮
		if (mTHGetOrderHisRunRes != null
				&& mTHGetOrderHisRunRes.getPaystate() == 0
				&& mTHGetOrderHisRunRes.getJylx() == TaxiEnums.PayType.CASH) {
			// This check runs after both branches and reads the stored response, not obj, so a
			// failed reply keeps the decision made from the last successful one, and with none
			// stored the button is hidden.
			tv_dj_ele_pay.setVisibility(View.VISIBLE);
		} else {
			tv_dj_ele_pay.setVisibility(View.GONE);
		}
	}

}
