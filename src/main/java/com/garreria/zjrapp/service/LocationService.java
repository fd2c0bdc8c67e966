/*
 * Keeps an AMap location client that takes one high-accuracy fix each time location starts,
 * whether through a service start or an EventBus bundle of type "location_start"; "location_stop"
 * halts it. Each successful fix writes coordinates, the city with a trailing 市 removed, and the
 * street into the single local user row, and resets that row's city id from
 * CityUtils.getUserCityId. If the located city's id differs and MainActivity is on top, the user
 * is asked whether to switch. Confirming stores the new city and province ids and posts
 * "change_city_location".
 */
package com.garreria.zjrapp.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garreria.zjrapp.manager.ActivityStack;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.CityUtils;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.view.CommonDialog;

import org.greenrobot.eventbus.Subscribe;

/**
 * 定位服务
 */
public class LocationService extends Service
        implements AMapLocationListener {
    /**
     * Created once in onCreate; startLocation and stopLocation do nothing while it is null.
     */
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate and unregistered in onDestroy, so events reach only a live
        // instance.
        EventBusUtils.registerEventBus(this);//注册EventBus
        initLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command requests a new one-shot fix.
        startLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregisterEventBus(this);//解注册EventBus
    }

    //事件响应
    @Subscribe
    public void onEventMainThread(Bundle bundle) {
        // The event type is read from the bundle's "intent_key_event_type" key; other types are
        // ignored.
        if (bundle != null) {
            String type = bundle.getString("intent_key_event_type");
            if ("location_start".equals(type)) {//开始定位
                startLocation();
            } else if ("location_stop".equals(type)) {//停止定位
                stopLocation();
            }
        }
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 定位
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式
        // Once mode makes each startLocation yield one fix, after which the client is stopped
        // again in onLocationChanged.
        locationOption.setOnceLocation(true);//设置是否单次定位
        locationOption.setOnceLocationLatest(true);
        locationOption.setInterval(1000);
        locationOption.setNeedAddress(true);//设置是否返回地址信息
        // Network requests for a fix time out after 10000 ms, which is 10 s.
        locationOption.setHttpTimeOut(10000);//设置网络请求超时时间
        // Disabling the cache keeps a stored earlier fix from being returned instead of a new one.
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);//设置配置项
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Stopped on both success and error, so a fix does not repeat until the next start.
            locationClient.stopLocation();
            if (amapLocation.getErrorCode() == 0) {
                String city = amapLocation.getCity();
                // "北京市" becomes "北京" here, which is the name form passed to
                // CityUtils.getCityIdByName.
                if (city != null && city.endsWith("市")) {
                    city = city.substring(0, city.length() - 1);
                }
                LocalUserModelDao userDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                // The greenDAO unique() call expects at most one user row, returning null when
                // there is none and throwing when there are several.
                LocalUserModel localUser = userDao.queryBuilder().build().unique();
                localUser.setLatitude(amapLocation.getLatitude());
                localUser.setLongitude(amapLocation.getLongitude());

                localUser.setCity(city);
                localUser.setStreet(amapLocation.getDescription());
                final int cityId = CityUtils.getCityIdByName(city);
                //修改当前城市Id
                int nowCityId = CityUtils.getUserCityId();
                // The stored city id comes from CityUtils.getUserCityId, not from the located
                // city; the located id only decides whether to prompt.
                localUser.setCityId(nowCityId);
                localUser.setCityName(CityUtils.getCityNameById(nowCityId));
                userDao.update(localUser);
                //修改城市省份的id
                if (nowCityId != cityId) {
                    Activity act = ActivityStack.getInstance().currentActivity();
                    if (act != null && act instanceof MainActivity) {
                        DialogUtils.showMessageDialog(act, "当前定位城市为" + city + "\n是否切换城市", new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(CommonDialog commonDialog) {
                                LocalUserModelDao dao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                                // The row is read again at confirm time, since it may have changed
                                // while the dialog was open.
                                LocalUserModel user = dao.queryBuilder().build().unique();
                                user.setCityId(cityId);
                                user.setCityName(CityUtils.getCityNameById(cityId));
                                // Switching also updates the province derived from the new city
                                // id.
                                user.setProviceId(CityUtils.getProvinceIdByCityId(cityId));
                                dao.update(user);
                                // Other listeners learn of the switch only through this event,
                                // posted after the row is saved.
                                EventBusUtils.postEvent(EventBusUtils.createEventBundle("change_city_location"));
                            }
                        });
                    }
                }
                LogUtils.logDebug("==Address==" + amapLocation.getAddress());
            } else {
                LogUtils.logDebug("ErrCode==" + amapLocation.getErrorCode() + "==errInfo==" + amapLocation.getErrorInfo());
            }
        }
    }
}
