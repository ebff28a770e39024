// Stand-in for the AMap (高德) SDK class Projection: the visible region from the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    // 可见范围：以视角中心为心，边长 360/2^zoom 度
    public VisibleRegion getVisibleRegion() {
        // Unlike AMap's, this ignores the view's size on screen; zoom 10 gives a half-side of
        // 0.176°.
        double half = 180 / Math.pow(2, camera.zoom);
        LatLng c = camera.target;
        return new VisibleRegion(new LatLngBounds(new LatLng(c.latitude - half, c.longitude - half),
                new LatLng(c.latitude + half, c.longitude + half)));
    }
}
