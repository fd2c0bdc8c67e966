/*
 * Base class for home page items. It holds an expiry string, a type tag, and the promotion,
 * entrance and banner lists. Subclasses override getM_type to return a fixed tag. The entrance and
 * banner getters create an empty list on first access, so they never return null.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据的model父类
 */
public class HomeParentModel implements Serializable{



    private String expire_time;
    private String m_type;



    private List<PromotionModel> promotion;
    private List<HomeSortModel> entrance;
    private List<BannerModel> banner;

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public List<PromotionModel> getPromotion() {
        return promotion;
    }

    /**
     * Unlike entrance and banner, promotion is stored by reference and may be null.
     */
    public void setPromotion(List<PromotionModel> promotion) {
        this.promotion = promotion;
    }

    public List<HomeSortModel> getEntrance() {
        if (entrance == null) {
            entrance = new ArrayList<HomeSortModel>();
        }
        return entrance;
    }

    /**
     * Copies the elements into the existing list instead of keeping the caller's list, so later
     * changes to data do not show up here. A null data throws NullPointerException in addAll.
     */
    public void setEntrance(List<HomeSortModel> data) {
        if (entrance == null) {
            entrance = new ArrayList<>();
        }
        entrance.clear();
        entrance.addAll(data);
    }

    public List<BannerModel> getBanner() {
        if (banner == null) {
            banner = new ArrayList<>();
        }
        return banner;
    }

    /**
     * Copies the elements in the same way as setEntrance, with the same null rule.
     */
    public void setBanner(List<BannerModel> data) {
        if (banner == null) {
            banner = new ArrayList<>();
        }
        banner.clear();
        banner.addAll(data);
    }
}
