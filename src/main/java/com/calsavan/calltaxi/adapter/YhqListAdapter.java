/*
 * Binds TJYhqInfo records to item_yhq rows for a ListView, reusing recycled rows through a Holder
 * kept in the view's tag. Each row shows a car type label from TaxiEnums.mapYhqCarType, an
 * optional maximum line, an end time, and a value whose format depends on tickettype.
 */
package com.calsavan.calltaxi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.server.TJYhqInfo;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.ArrayList;

public class YhqListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<TJYhqInfo> list;

	public YhqListAdapter(Context context, ArrayList<TJYhqInfo> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_yhq, null);
			holder = new Holder();
			holder.tvIy_type = (TextView) convertView.findViewById(R.id.tvIy_type);
			holder.tvIy_limit = (TextView) convertView.findViewById(R.id.tvIy_limit);
			holder.tvIy_time = (TextView) convertView.findViewById(R.id.tvIy_time);
			holder.tvIy_price = (TextView) convertView.findViewById(R.id.tvIy_price);
			holder.tvIy_unit = (TextView) convertView.findViewById(R.id.tvIy_unit);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Any exception in binding, such as a null field or an unparsable number, is logged, and
		// the row is returned partly filled.
		try {
			TJYhqInfo yi = list.get(position);
			holder.tvIy_type.setText(TaxiEnums.mapYhqCarType.get(yi.cartype));
			// maxlimit must not be null; an empty value hides the limit line with INVISIBLE, which
			// keeps its space in the layout.
			if (yi.maxlimit.length() > 0) {
				holder.tvIy_limit.setText("最高优惠" + yi.maxlimit + "元");
				holder.tvIy_limit.setVisibility(View.VISIBLE);
			} else {
				holder.tvIy_limit.setVisibility(View.INVISIBLE);
			}
			holder.tvIy_time.setText("有效期至" + yi.endtime);
			// tickettype "0" shows cash with one decimal and the currency sign, so "12" becomes
			// "12.0"; "1" shows discount the same way, so "8.5" stays "8.5", with the 折 unit.
			if ("0".equals(yi.tickettype)) {
				holder.tvIy_price.setText(String.format("%.1f", Float.parseFloat(yi.cash)));
				holder.tvIy_unit.setText("￥");
			} else if ("1".equals(yi.tickettype)) {
				holder.tvIy_price.setText(String.format("%.1f", Float.parseFloat(yi.discount)));
				holder.tvIy_unit.setText("折");
			} else {
				// Any other type blanks both fields, so a recycled row shows no value left over
				// from an earlier entry.
				holder.tvIy_price.setText("");
				holder.tvIy_unit.setText("");
			} 
		} catch (Exception e) {
			TTools.javaDeb(e);
		}
		return convertView;
	}

	private class Holder {
		private TextView tvIy_type;
		private TextView tvIy_limit;
		private TextView tvIy_time;
		private TextView tvIy_price;
		private TextView tvIy_unit;
	}
}
