/*
 * Init response model. fastjson's JSONField maps the JSON keys app_key and img_host onto the
 * camel-case fields, so the Java names can differ from the server keys.
 */
package com.garreria.zjrapp.model;

import com.alibaba.fastjson.annotation.JSONField;

public class InitModel extends BaseActModel{
    //移动app key
    @JSONField(name = "app_key")
    private String appKey;
    //图片的Host
    @JSONField(name = "img_host")
    private String imgHost;

    /*
        移动app appkey
     */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getImgHost() {
        return imgHost;
    }

    public void setImgHost(String imgHost) {
        this.imgHost = imgHost;
    }
}
