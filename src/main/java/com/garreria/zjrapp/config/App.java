/*
 * Sets up process-wide state when the app starts. onCreate stores the instance, installs the crash
 * handler, foreground monitor and push agent, makes sure the local user table has a row, then
 * starts a two-step server init. A successful init reply stores the app key, may replace
 * ApiConfig.IMG_BASE_URL, and only then requests the city list, which replaces the local city
 * table. Errors in either request are ignored, so without a successful init the city list is never
 * loaded in this run.
 */
package com.garreria.zjrapp.config;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalCityModelDao;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.manager.ForegroundMonitor;
import com.garreria.zjrapp.manager.PushManager;
import com.garreria.zjrapp.model.CityModel;
import com.garreria.zjrapp.model.InitModel;
import com.garreria.zjrapp.model.LocalCityModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.CrashHandler;
import com.garreria.zjrapp.utils.PrefUtil;

/**
 * 应用入口
 */
public class App extends Application {
    //微信支付的appId,支付时设置
    public static String WX_APP_ID;
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps so code they call can already reach getInstance.
        instance = this;
        CrashHandler.getInstance().init(this);
        ForegroundMonitor.register(this);
        //推送,须在别名操作之前
        PushManager.getPushAgent();
        //本地用户记录,未登录时也有一条
        LocalUserModelDao userDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
        // Inserts only when the table is empty, so later launches keep the stored row and add
        // none.
        if (userDao.count() == 0) {
            userDao.insert(new LocalUserModel());
        }
        initSystem();
    }

    //初始化:app_key、图片地址,然后城市列表
    private void initSystem() {
        ApiRequests.initSystem(this, new ResultCallback<InitModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(VolleyError error, InitModel response) {
            }

            @Override
            public void onSuccess(InitModel response) {
                PrefUtil.putString(PrefUtil.KEY_APP_KEY, response.getAppKey());
                // An empty or missing img_host keeps the current image prefix.
                if (!TextUtils.isEmpty(response.getImgHost())) {
                    ApiConfig.IMG_BASE_URL = response.getImgHost();
                }
                loadCityList();
            }
        });
    }

    //城市列表存入本地城市表
    private void loadCityList() {
        ApiRequests.getCityList(this, new ResultCallback<CityModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(VolleyError error, CityModel response) {
            }

            @Override
            public void onSuccess(CityModel response) {
                // A null list leaves the stored cities as they were; an empty list still clears
                // the table below.
                if (response.getList() == null) {
                    return;
                }
                LocalCityModelDao cityDao = DaoManager.getInstance().getDaoSession().getLocalCityModelDao();
                // The table is emptied first and refilled from the reply, each row keyed by the
                // server's city id.
                cityDao.deleteAll();
                for (CityModel.ListBean city : response.getList()) {
                    cityDao.insert(new LocalCityModel(city.getId(), city.getCity_name(), city.getProvince_id()));
                }
            }
        });
    }
}
