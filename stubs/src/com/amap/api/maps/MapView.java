// Stand-in for the AMap (高德) SDK class MapView: a plain FrameLayout that draws nothing and holds one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) map = new AMap();
        return map;
    }

    // 生命周期：桩无渲染，不做事
    public void onCreate(Bundle state) {}
    public void onResume() {}
    public void onPause() {}
    public void onSaveInstanceState(Bundle state) {}
    public void onDestroy() {}
}
