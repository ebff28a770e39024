/*
 * Binds a list of TDBMapSearchWords to item_poi_search rows for a ListView, reusing recycled rows
 * through a Holder kept in the view's tag. Place rows show a numbered title, the description and
 * the straight-line distance from the position held by TMapUtil. The clear entry uses only the
 * place field.
 */
package com.calsavan.calltaxi.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.db.model.TDBMapSearchWords;
import com.calsavan.calltaxi.db.model.TJPlaceData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.ArrayList;

/**
 * Rows for map search words. An entry of type TYPE_CLEAR is drawn as a centred "clear all" row instead
 * of a place.
 */
public class PoiListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<TDBMapSearchWords> list;
	
	/**
	 * Holds the entry of the row being bound; it is overwritten on every getView call and carries
	 * nothing between calls.
	 */
	private TDBMapSearchWords itemData;

	public PoiListAdapter(Context context, ArrayList<TDBMapSearchWords> list) {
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
		// Ids are list positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_poi_search, null);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvIps_name);
			holder.tvJl = (TextView) convertView.findViewById(R.id.tvIps_jl);
			holder.tvPlace = (TextView) convertView.findViewById(R.id.tvIps_place);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			itemData = list.get(position);
			if (null != itemData) {
				// TYPE_CLEAR marks the "clear all" entry
				if (TDBMapSearchWords.TYPE_CLEAR == itemData.getType()) {
					// A recycled row may come from either kind of entry, so each branch sets the
					// visibility or gravity of the fields again.
					holder.tvJl.setVisibility(View.GONE);
					holder.tvName.setVisibility(View.GONE);
					holder.tvPlace.setText("清除所有");
					holder.tvPlace.setGravity(Gravity.CENTER);
				} else {
					holder.tvJl.setVisibility(View.VISIBLE);
					holder.tvName.setVisibility(View.VISIBLE);
					holder.tvPlace.setGravity(Gravity.LEFT);
					TJPlaceData p = itemData.getRealData();
					// With no real data, the title, description and distance are left as they were
					// before.
					if (p != null) {
						holder.tvName.setText((position + 1) + "、" + p.getTitle());
						holder.tvPlace.setText(p.getDesc());

						// Distance in metres between the current position and the place. Below
						// 1000 it is shown in metres, otherwise in kilometres: 850 gives "850.00m"
						// and 2500 gives "2.50km".
						float d = AMapUtils.calculateLineDistance(new LatLng(TMapUtil.getInstance().getLat(), TMapUtil
								.getInstance().getLon()), new LatLng(p.getLat(), p.getLon()));
						if (d < 1000) {
							holder.tvJl.setText(String.format("%.2fm", d));
						} else {
							holder.tvJl.setText(String.format("%.2fkm", d / 1000.0));
						}
						holder.tvJl.setVisibility(View.VISIBLE);
					}
				}
			}
			
			
		} catch (Exception e) {
			// Any exception is logged, and the row is returned with whatever was bound so far.
			TTools.javaDeb(e);
		}
		return convertView;
	}
	
	private class Holder {
		private TextView tvName;
		private TextView tvJl;
		private TextView tvPlace;
	}
}
