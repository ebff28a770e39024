// Not an AMap (高德) SDK class: the stand-in's own place list (stubs/data/amap_places.csv), shared by the
// location, POI search and reverse geocoding stand-ins.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubPlaces {
    public static class Place {
        public String name, address, city, cityCode;
        public double lat, lon;
    }

    private static final List<Place> places = load();

    /**
     * Read once when the class loads. A missing file, a line with fewer than six fields or a bad
     * number fails initialization instead of skipping that line.
     */
    private static List<Place> load() {
        List<Place> list = new ArrayList<Place>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                StubPlaces.class.getResourceAsStream("/amap_places.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",");
                Place p = new Place();
                p.name = f[0];
                p.address = f[1];
                p.lat = Double.parseDouble(f[2]);
                p.lon = Double.parseDouble(f[3]);
                p.city = f[4];
                p.cityCode = f[5];
                list.add(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("amap_places.csv", e);
        }
        return Collections.unmodifiableList(list);
    }

    public static List<Place> all() {
        return places;
    }

    // 球面距离最近的地点
    public static Place nearest(double lat, double lon) {
        Place best = null;
        float bestD = Float.MAX_VALUE;
        LatLng at = new LatLng(lat, lon);
        for (Place p : places) {
            float d = AMapUtils.calculateLineDistance(at, new LatLng(p.lat, p.lon));
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        // Null when the list is empty.
        return best;
    }
}
