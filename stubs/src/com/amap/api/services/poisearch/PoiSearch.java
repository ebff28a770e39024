// Stand-in for the AMap (高德) SDK class PoiSearch: keyword search over the stand-in's place list
// (StubPlaces) instead of AMap's server: names or addresses containing the keyword, in the query's city
// (name or city code) when any match there, else in all cities; code 1000 on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);
        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        final String keyWord;
        final String city;

        // 类型：桩的地点不分类型，不用
        public Query(String keyWord, String type, String city) {
            this.keyWord = keyWord;
            this.city = city;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> all = new ArrayList<PoiItem>();
        ArrayList<PoiItem> inCity = new ArrayList<PoiItem>();
        String c = query.city == null ? "" : query.city;
        for (StubPlaces.Place p : StubPlaces.all()) {
            if (!p.name.contains(query.keyWord) && !p.address.contains(query.keyWord)) continue;
            PoiItem item = new PoiItem(p.name, p.address, new LatLonPoint(p.lat, p.lon));
            all.add(item);
            if (!c.isEmpty() && (c.equals(p.cityCode) || p.city.startsWith(c))) inCity.add(item);
        }
        // All matches arrive as one list, where AMap returns them a page at a time.
        final PoiResult result = new PoiResult(inCity.isEmpty() ? all : inCity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, 1000);
        });
    }
}
