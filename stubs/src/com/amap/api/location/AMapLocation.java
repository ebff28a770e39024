// Stand-in for the AMap (高德) SDK class AMapLocation: a fix (error code 0) or a failure (code and text).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    private String city = "";
    private String cityCode = "";

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    AMapLocation(double lat, double lon) {
        super("lbs");
        setLatitude(lat);
        setLongitude(lon);
    }

    void setPlace(String city, String cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
