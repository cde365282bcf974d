package com.hm.myads4mtn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
