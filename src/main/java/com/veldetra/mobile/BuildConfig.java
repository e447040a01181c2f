package com.veldetra.mobile;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.mobile";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "direct";
    public static final boolean SELF_UPDATE_ENABLED = true;
    public static final boolean FCM_ENABLED = true;
    public static final boolean REQUEST_BATTERY_EXEMPTION = true;
    public static final int VERSION_CODE = 64;
    public static final String VERSION_NAME = "1.0.63";
}
