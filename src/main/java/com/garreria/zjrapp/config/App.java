package com.garreria.zjrapp.config;

import android.app.Application;

/**
 * 应用入口
 */
public class App extends Application {
    //微信支付的appId,支付时设置
    public static String WX_APP_ID;
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
