/*
 * Holds the home page reply: paging numbers, banner items, entrance shortcuts, promotions, an
 * expiry text and recommended items, each list typed by its own model. All fields are plain
 * holders and any of them is null until set.
 */
package com.garreria.zjrapp.model;

import java.util.List;

/**
 * Home page reply.
 */
public class HomeModel extends BaseActModel {

    private PageModel page;
    private List<BannerModel> banner;
    private List<HomeSortModel> entrance;
    private List<PromotionModel> promotion;
    /**
     * Stored as the string received; no date format is checked or assumed here.
     */
    private String expire_time;
    private List<HomeRecommendModel> recommend;

    public PageModel getPage() {
        return page;
    }

    public void setPage(PageModel page) {
        this.page = page;
    }

    public List<BannerModel> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerModel> banner) {
        this.banner = banner;
    }

    public List<HomeSortModel> getEntrance() {
        return entrance;
    }

    public void setEntrance(List<HomeSortModel> entrance) {
        this.entrance = entrance;
    }

    public List<PromotionModel> getPromotion() {
        return promotion;
    }

    public void setPromotion(List<PromotionModel> promotion) {
        this.promotion = promotion;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public List<HomeRecommendModel> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<HomeRecommendModel> recommend) {
        this.recommend = recommend;
    }
}
