/*
 * Fills the detail page for a finished order of the ordinary kind, the one not using layout_dj.
 * dealTBaseView shows the run, total-fee and payment-success blocks. dealGetOrderHisRunInfo fills
 * the driver line and total fee, or hides those blocks when the fee is not positive. It then sets
 * the electronic payment button from the stored response and applies the rating.
 */
package com.calsavan.calltaxi.fragment;

import android.view.View;

import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.server.THGetOrderHisRunRes;
import com.brasania.xtxbtaxiapp.hl.R;

/**
 * 行程信息
 * 
 */
public class TXcDetailOtherWcFragment extends TAXcDetailFragment {

	@Override
	public void dealTBaseView() {
		layout_dj.setVisibility(View.GONE);
		layout_run.setVisibility(View.VISIBLE);
		tv_sum_fee.setVisibility(View.VISIBLE);
		layout_zfcg.setVisibility(View.VISIBLE);
	}

	@Override
	public void dealGetOrderHisRunInfo(THGetOrderHisRunRes obj) {
		// Unlike the layout_dj variants, a null response is ignored here instead of being
		// dereferenced.
		if (obj != null) {
			if (obj.isSuccess()) {
				mTHGetOrderHisRunRes = obj;
				if ("女".equals(obj.getSex())) {
					iv_male.setImageResource(R.drawable.female);
				}
				tv_driver_info.setText(String.format("%s.%s", obj.getName(),
						obj.getCarno()));
				tv_driver_sy.setText(String.format("%d笔/爽约%d次",
						obj.getOrdercount(), obj.getCancelcount()));
				tv_driver_hpl.setText(String.format("好评率%.1f%%",
						obj.getPraiserate()));
				orderDesc = String.format(orderDesc, obj.getScsj());
				//订单总费用
				if(obj.getYyje() > 0.0f){
					tv_sum_fee.setText(String.format("%.2f元", obj.getYyje()));
				}else {
					layout_run.setVisibility(View.GONE);
					tv_sum_fee.setVisibility(View.GONE);
					layout_zfcg.setVisibility(View.GONE);
				}
		     // 电子支付按钮
				
				if(mTHGetOrderHisRunRes != null && mTHGetOrderHisRunRes.getPaystate()== 0
						&& mTHGetOrderHisRunRes.getJylx()== TaxiEnums.PayType.CASH ){
					// Offered only when paystate is 0 and jylx is CASH, and only after a successful
					// response.
					tv_ele_pay.setVisibility(View.VISIBLE);
				}else{
					tv_ele_pay.setVisibility(View.GONE);
				}
				  // 评价
				  level = obj.getPjxx();
				  
				  // funStarLevel always runs on success, while dealPjed runs only for a positive
				  // rating.
				  funStarLevel();
				  if(level > 0 ){
						dealPjed();
					}
			} else {
				ToastUtils.getInstance().showToast(obj.getMsg());
			}
		}
	}

}
