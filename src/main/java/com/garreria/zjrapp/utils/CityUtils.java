/*
 * Maps between city names, city ids and province ids using the local city table, and reads or
 * writes the city id on the stored user record. Lookups that find no row return fixed fallbacks
 * (city id 235, province id 471, name 深圳) instead of null; getCityById is the exception and can
 * return null.
 */
package com.garreria.zjrapp.utils;

import android.text.TextUtils;

import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalCityModelDao;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.model.LocalCityModel;
import com.garreria.zjrapp.model.LocalUserModel;

public class CityUtils {

    /**
     * 根据城市名称，从数据库获取城市对应Id
     *
     * @param cityName 城市名称
     */
    public static int getCityIdByName(String cityName) {
        // The fallback 235 is kept when cityName is null or empty, and is used again when no row
        // matches.
        int cityId = 235;
        if (!TextUtils.isEmpty(cityName)) {
            // greenDAO's unique() gives the single match or null, and throws if more than one row
            // has this name.
            LocalCityModel cityModel = DaoManager.getInstance()
                    .getDaoSession()
                    .getLocalCityModelDao()
                    .queryBuilder()
                    .where(LocalCityModelDao.Properties.City_name.eq(cityName))
                    .unique();
            cityId = cityModel != null ? cityModel.getId() : 235;
        }
        return cityId;
    }

    /**
     * 设置用户所在城市ID
     */
    public static void setUserCityId(int cityId) {
        LocalUserModelDao userDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
        // The user table is read without a filter, so this relies on it holding at most one user;
        // with no user, the update is skipped without notice.
        LocalUserModel user = userDao.queryBuilder().build().unique();
        if (user != null) {
            user.setCityId(cityId);
            userDao.update(user);
        }
    }

    /**
     * 获取用户所在城市ID
     */
    public static int getUserCityId() {
        LocalUserModel user = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        // With no stored user, 235 is returned, the same fallback that getCityIdByName uses.
        return user != null ? user.getCityId() : 235;
    }

    public static String getCityNameById(int cityId) {
        LocalCityModel cityModel = DaoManager.getInstance()
                .getDaoSession()
                .getLocalCityModelDao()
                .queryBuilder()
                .where(LocalCityModelDao.Properties.Id.eq(cityId))
                .unique();
        return cityModel != null ? cityModel.getCity_name() : "深圳";
    }

    public static int getProvinceIdByCityId(int cityId) {
        LocalCityModel cityModel = DaoManager.getInstance()
                .getDaoSession()
                .getLocalCityModelDao()
                .queryBuilder()
                .where(LocalCityModelDao.Properties.Id.eq(cityId))
                .unique();
        return cityModel != null ? cityModel.getProviceId() : 471;
    }

    /**
     * An id of 0 returns null without any query, and other ids return null when no row matches,
     * unlike the getters above that substitute defaults.
     */
    public static LocalCityModel getCityById(int cityId) {
        if (cityId == 0) {
            return null;
        }
        return DaoManager.getInstance()
                .getDaoSession()
                .getLocalCityModelDao()
                .queryBuilder()
                .where(LocalCityModelDao.Properties.Id.eq(cityId))
                .unique();
    }
}
