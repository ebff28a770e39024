package com.brasania.xtxbtaxiapp.hl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
