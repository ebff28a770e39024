// Stand-in for the AMap (高德) SDK class AMapLocationClient: reports, on the main looper at the option's
// interval, the fix named by the system property "amap.fix" ("lat,lon"), read at each report; with no
// fix set it reports error 12. City and city code come from the nearest place of StubPlaces.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StubPlaces;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(locate());
            if (!option.onceLocation) handler.postDelayed(this, option.interval);
        }
    };

    /**
     * The context is ignored here, while the real client uses it to reach the location service.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    private AMapLocation locate() {
        String fix = System.getProperty("amap.fix");
        if (fix == null || fix.trim().isEmpty()) {
            return new AMapLocation(12, "未设置定位点(amap.fix)");
        }
        String[] f = fix.split(",");
        AMapLocation loc = new AMapLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
        if (option.needAddress) {
            StubPlaces.Place p = StubPlaces.nearest(loc.getLatitude(), loc.getLongitude());
            loc.setPlace(p.city, p.cityCode);
        }
        return loc;
    }
}
