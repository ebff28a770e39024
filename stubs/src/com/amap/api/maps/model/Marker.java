// Stand-in for the AMap (高德) SDK class Marker: keeps its position, icon and title (the stand-in draws
// nothing, so visibility, rotation, snippet and info window have no effect).
package com.amap.api.maps.model;

public class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private String title;

    public Marker(MarkerOptions o) {
        position = o.position;
        icon = o.icon;
        title = o.title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
    }

    public void setVisible(boolean visible) {
    }

    public void setRotateAngle(float rotateAngle) {
    }

    public void showInfoWindow() {
    }
}
