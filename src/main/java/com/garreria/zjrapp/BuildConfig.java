package com.garreria.zjrapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.garreria.zjrapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu";
    public static final int VERSION_CODE = 180319;
    public static final String VERSION_NAME = "3.3.3";
}
