/*
 * Home page item for a recommended product. It adds name, icon, cover image, three price strings,
 * unit, specs, goods type and type name, a purchase limit, goods id and spec id to
 * HomeParentModel. Every product value is a string, so price comparisons need parsing. Each item
 * also inherits the parent's expiry and lists, which stay null or empty unless set.
 */
package com.garreria.zjrapp.model;

/**
 * 首页界面 热门推荐数据的model类
 */
public class HomeRecommendModel extends HomeParentModel {

    private String unit_price;//单位标识，比如箱,斤之类的。
    private String origin_price;//原价格。用于显示
    private String current_price;//现价格。用于显示
    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    private String goods_type_name;

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    private String goods_type;
    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    private String specs;

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    private String icon;
    private String name;
    /**
     * price, origin_price and current_price are separate fields, and none of them is derived from
     * another here.
     */
    private String price;
    private String cover_img;
    /**
     * Kept as a string, with no parsing or limit check in this class.
     */
    private String user_limit;
    private String gid;

    public String getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(String current_price) {
        this.current_price = current_price;
    }

    private String spec_id;

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    /**
     * Always returns "recommend", whatever was stored through setM_type in the parent. This is how
     * the tag separates this class from PromotionModel, which returns "promotion".
     */
    @Override
    public String getM_type() {
        return "recommend";
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getUser_limit() {
        return user_limit;
    }

    public void setUser_limit(String user_limit) {
        this.user_limit = user_limit;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
