/*
 * Order-tracking page for ride-hailing orders that reuses TCurrOrderFragment and changes only the
 * cancel button, which sends its request through the ride-hailing cancel call.
 */
package com.calsavan.calltaxi.fragment;

import android.view.View;

import com.calsavan.calltaxi.dialog.TDialogCancelOrder;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.model.http.netclient.THNetCancelOrderByOrderId;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.brasania.xtxbtaxiapp.hl.R;

/**
 * 功能：网约车订单跟踪，取消走网约车接口
 */
public class TNetCurrOrderFragment extends TCurrOrderFragment {

    @Override
    public void onClick(View v) {
        // Every other click keeps the parent's handling.
        if (v.getId() != R.id.tevFco_cancel) {
            super.onClick(v);
            return;
        }
        dialogCancel = new TDialogCancelOrder(TGlobalData.activity, R.style.common_dialog) {
            @Override
            public void funCancelOrderOk(String strReason) {
                // Runs with the reason the user picked, and sends the inherited orderId together
                // with that reason.
                THNetCancelOrderByOrderId cancelOrder = new THNetCancelOrderByOrderId();
                cancelOrder.setOrderId(orderId);
                cancelOrder.setCancelres(strReason);
                THttpUtils.getInstance().sendData(cancelOrder);
            }
        };
        dialogCancel.show();
    }
}
