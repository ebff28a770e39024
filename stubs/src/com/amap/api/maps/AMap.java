// Stand-in for the AMap (高德) SDK class AMap: keeps camera, markers and polylines; a camera move calls
// the camera listener on the main looper, as the real map does.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    // 初始视角：设备所在处(定位桩的 amap.fix)，未设置时同真实地图为北京，10级
    private CameraPosition camera = new CameraPosition(initTarget(), 10);
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private OnCameraChangeListener cameraListener;
    private LocationSource locationSource;

    private static LatLng initTarget() {
        // Unlike the real AMap, which reads no system property, this stub takes its start point
        // from amap.fix written as "lat,lon"; a value with no comma or with a non-number throws
        // here and the map cannot be built.
        String fix = System.getProperty("amap.fix");
        if (fix == null) return new LatLng(39.90923, 116.397428);
        String[] f = fix.split(",");
        return new LatLng(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // 桩不画信息窗
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    // 打开定位层时激活定位源；桩不画定位点，定位源送来的位置不用
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && locationSource != null) locationSource.activate(loc -> {});
    }

    // 定位层的显示方式：桩不画定位层
    public void setMyLocationType(int type) {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        final CameraPosition pos = camera;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(pos);
                cameraListener.onCameraChangeFinish(pos);
            }
        });
    }

    public Projection getProjection() {
        return new Projection(camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options);
        polylines.add(p);
        return p;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    // 桩专用：让测试看到地图上显示的东西
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }
}
