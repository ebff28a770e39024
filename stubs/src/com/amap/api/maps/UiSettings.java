// Stand-in for the AMap (高德) SDK class UiSettings: the stand-in draws no controls, so the switches do nothing.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
