/*
 * Holds one goods line of an order as string fields only, prices and counts included, with no
 * logic of its own. It implements Serializable and has only string fields, so a line can travel
 * whole in a Bundle or Intent, but values must be parsed before any arithmetic on prices, number
 * or user_limit.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;

/**
 * A goods line of an order; is_comment "1" when commented.
 */
public class ShowGoodsModel implements Serializable {

    private String gid;
    private String name;
    private String cover_img;
    private String specs;
    private String attr_name;
    /**
     * current_price and origin_price are strings, so a price that is compared or summed must be
     * parsed first; a null or malformed value fails a numeric parse.
     */
    private String current_price;
    private String origin_price;
    /**
     * number and user_limit are strings as well; Integer.parseInt throws on null or empty text, so
     * check before converting.
     */
    private String number;
    private String user_limit;
    private String goods_type;
    private String goods_type_name;
    /**
     * Compare with "1".equals(is_comment), so a null value reads as not commented without a
     * NullPointerException.
     */
    private String is_comment;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(String current_price) {
        this.current_price = current_price;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUser_limit() {
        return user_limit;
    }

    public void setUser_limit(String user_limit) {
        this.user_limit = user_limit;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }
}
