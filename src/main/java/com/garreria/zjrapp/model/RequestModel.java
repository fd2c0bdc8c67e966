/*
 * Collects everything for one API call. At construction, a base data map is filled with the stored
 * user's uid, token and city id, and with the app key, app version, channel and system. It also
 * holds a key-sorted map of private parameters, single and multiple files, a server version, and
 * flags for caching, error tips and login checks. SignedPostRequest reads getData and getPriParams
 * to build the encrypted, signed body. The signature depends on the key order that the TreeMap
 * provides.
 */
package com.garreria.zjrapp.model;

import android.text.TextUtils;

import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.utils.AppInfoUtil;
import com.garreria.zjrapp.utils.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestModel {

    private Map<String, Object> mData = new HashMap<String, Object>();
    /**
     * Orders keys by String.compareTo, the same as natural order. A null key throws
     * NullPointerException on insertion.
     */
    private Map<String, Object> priParams = new TreeMap<String, Object>(new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    });
    private Map<String, File> mDataFile = new HashMap<String, File>();
    private List<MultiFile> mMultiFile = new ArrayList<>();
    /**
     * Sent as the _v form field by SignedPostRequest unless it is replaced.
     */
    private String serverVersion = "1.1";
    private boolean mIsNeedCache = false;
    private boolean mIsNeedShowErrorTip = true;
    private boolean mIsNeedCheckLoginState = true;

    public RequestModel() {
        // Base fields are read once here, so a login or app key that is stored later does not
        // reach a model that already exists.
        init();
    }

    public void putMethod(String method) {
        putBase("method", method);
    }

    public String getMethod() {
        // String.valueOf turns a missing method into the string "null", not a null reference.
        return String.valueOf(mData.get("method"));
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /** 数据初始化 */
    private void init() {
        // 基础参数
        putUser();
        putBaseInfo();
    }


    /** put基础信息 */
    private void putBaseInfo() {
        // app_key is added only when a non-empty key is stored. The other three entries are always
        // added.
        if (!TextUtils.isEmpty(PrefUtil.getString(PrefUtil.KEY_APP_KEY))) {
            putBase("app_key", PrefUtil.getString(PrefUtil.KEY_APP_KEY));
        }
        putBase("app_ver", AppInfoUtil.getVersionName());
        putBase("from", AppInfoUtil.getChannel());
        putBase("system", "android" + AppInfoUtil.getSystemVersion());
    }

    /** put用户信息 */
    private void putUser() {
        // Expects at most one stored user row. With none, uid, token and cityid are not added at
        // all.
        LocalUserModel currentUser = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (currentUser != null) {
            putBase("uid", currentUser.getUid());
            putBase("token", currentUser.getToken());
            putBase("cityid", currentUser.getCityId());
        }
    }


    /** 判断当前请求是否需要缓存 */
    public boolean isNeedCache() {
        return mIsNeedCache;
    }

    /** 设置当前请求是否需要缓存 */
    public void setIsNeedCache(boolean isNeedCache) {
        this.mIsNeedCache = isNeedCache;
    }

    /** 判断当前请求失败时是否需要弹出提示 */
    public boolean isNeedShowErrorTip() {
        return mIsNeedShowErrorTip;
    }

    /** 设置当前请求失败时是否需要弹出提示 */
    public void setIsNeedShowErrorTip(boolean isNeedShowErrorTip) {
        this.mIsNeedShowErrorTip = isNeedShowErrorTip;
    }

    /** 判断当前请求是否需要检查登录状态 */
    public boolean isNeedCheckLoginState() {
        return mIsNeedCheckLoginState;
    }

    /** 设置当前请求是否需要检查登录状态 */
    public void setIsNeedCheckLoginState(boolean isNeedCheckLoginState) {
        this.mIsNeedCheckLoginState = isNeedCheckLoginState;
    }

    public Map<String, File> getDataFile() {
        return mDataFile;
    }

    /**
     * Replaces the map itself, so later putFile calls write into the map passed in here.
     */
    public void setDataFile(Map<String, File> dataFile) {
        mDataFile = dataFile;
    }
    public Map<String, Object> getData() {
        return mData;
    }

    public Map<String, Object> getPriParams() {
        return priParams;
    }

    /**
     * Base entries go into the data map that becomes the encrypted JSON. Putting the same key
     * again replaces the value.
     */
    public void putBase(String key, Object value) {
        mData.put(key, value);
    }

    public Object getBase(String key) {
        return mData.get(key);
    }

    /**
     * Null values are dropped, so an earlier value for that key stays in place. A non-null value
     * replaces any existing one.
     */
    public void put(String key, Object value) {
        if(value!=null){
            priParams.put(key,value);
        }
    }

    public Object get(String key) {
        return priParams.get(key);
    }

    public void putFile(String key, File file) {
        mDataFile.put(key, file);
    }

    /**
     * Unlike putFile, keys may repeat here, because each call appends a new entry to a list.
     */
    public void putMultiFile(String key, File file){
        mMultiFile.add(new MultiFile(key, file));
    }

    public List<MultiFile> getMultiFile() {
        return mMultiFile;
    }

    public void putPage(int page) {
        putBase("page", page);
    }
    /**
     * Stores the model's current page number under "page" in the base data.
     */
    public void putPage(PageModel pageModel) {
        putPage(pageModel.getCurrpage());
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its RequestModel. key and
     * file are fixed at creation.
     */
    public class MultiFile{
        public final String key;
        public final File file;
        public MultiFile( String key, File file) {
            this.key = key;
            this.file = file;
        }
        public String getKey() {
            return key;
        }

        public File getFile() {
            return file;
        }
    }
}
