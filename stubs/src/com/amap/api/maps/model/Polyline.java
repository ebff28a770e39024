// Stand-in for the AMap (高德) SDK class Polyline: the points the map would draw.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<LatLng> points;

    public Polyline(PolylineOptions o) {
        points = new ArrayList<LatLng>(o.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
