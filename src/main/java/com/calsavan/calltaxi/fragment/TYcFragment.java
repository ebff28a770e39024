/*
 * Looks up a vehicle by plate number and shows its registration details. The query button sends
 * THVehicleCertification with the trimmed plate. The TVehicleCertificationRes reply is delivered
 * through TDataRecvManager while the page is resumed, and it fills one text view.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.client.THVehicleCertification;
import com.calsavan.calltaxi.model.http.server.TVehicleCertificationRes;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

/**
 * 验车：输入车牌号,显示平台认证的车辆信息
 */
@SuppressLint("InflateParams")
public class TYcFragment extends TBaseFragment implements View.OnClickListener, TIRecvData {
	private EditText etYc_cph;
	private TextView tvYc_info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_yc, null);
		view.findViewById(R.id.btn_head_back).setOnClickListener(this);
		view.findViewById(R.id.btnYc_query).setOnClickListener(this);
		etYc_cph = (EditText) view.findViewById(R.id.etYc_cph);
		tvYc_info = (TextView) view.findViewById(R.id.tvYc_info);
		return view;
	}

	@Override
	public void onTResume() {
		super.onTResume();
		TDataRecvManager.getInstance().addRecver(this);
	}

	@Override
	public void onTPause() {
		super.onTPause();
		TDataRecvManager.getInstance().removeRecver(this);
	}

	/**
	 * Two buttons share this listener: the query button sends a request, and any other view, which
	 * here is only the back button, leaves the page.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnYc_query) {
			// The request goes out only when isNull returns false for the plate field. Trimming
			// strips surrounding spaces, so " AB123 " is sent as "AB123".
			if (!isNull(etYc_cph, "车牌号")) {
				THVehicleCertification req = new THVehicleCertification();
				req.setCph(etYc_cph.getText().toString().trim());
				THttpUtils.getInstance().sendData(req);
			}
		} else {
			TPageCtrl.backFragment();
		}
	}

	@Override
	public void recvData(Object obj) {
		if (obj instanceof TVehicleCertificationRes) {
			TVehicleCertificationRes res = (TVehicleCertificationRes) obj;
			if (res.isSuccess()) {
				// Writes five labelled lines. The vehicle type code is turned into text through
				// TaxiEnums.mapCarType, e.g. 2 shows 专车.
				tvYc_info.setText(String.format("车牌号：%s\n所属公司：%s\n驾驶员：%s\n车辆类型：%s\n资格证号：%s",
						res.getCph(), res.getCompany(), res.getName(),
						TaxiEnums.mapCarType.get(res.getVeltype()), res.getEmpcode()));
			} else {
				// On failure the server message replaces the previous result in the same text view
				// instead of appearing as a toast.
				tvYc_info.setText(res.getMsg());
			}
		}
	}
}
