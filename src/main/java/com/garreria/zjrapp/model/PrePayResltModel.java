/*
 * Holds a pay order reply as plain string properties; every field starts null and stays null
 * unless the parsed reply or a setter fills it, so a reader should check the fields of its own
 * payment method for null.
 */
package com.garreria.zjrapp.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Pay order reply: Alipay orderString, WeChat PayReq fields, or the quick pay business_no.
 */
public class PrePayResltModel extends BaseActModel {

    private String orderString;
    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * Named packageX because package is a reserved word in Java; the JSONField annotations on both
     * accessors map it to the JSON key "package".
     */
    private String packageX;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    /**
     * The accessors keep the underscore, getBusiness_no and setBusiness_no, so the derived
     * property name stays business_no.
     */
    private String business_no;

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    @JSONField(name = "package")
    public String getPackageX() {
        return packageX;
    }

    @JSONField(name = "package")
    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBusiness_no() {
        return business_no;
    }

    public void setBusiness_no(String business_no) {
        this.business_no = business_no;
    }
}
