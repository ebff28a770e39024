package com.brasania.xtxbtaxiapp.hl.wxapi;

/**
 * Compile-time constants are inlined, so recompile every class that uses them.
 */
public class WxConstants {
    // WeChat app id
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
