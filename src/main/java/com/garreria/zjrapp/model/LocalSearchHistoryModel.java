package com.garreria.zjrapp.model;

/**
 * A goods search the user made (city_id since schema 2).
 * Entity of daogen.LocalSearchHistoryModelDao (greenDAO 3 form, written by hand: no annotation processor runs).
 */
public class LocalSearchHistoryModel {

    /**
     * A Long so it can be null; a null id lets SQLite assign the row id on insert.
     */
    private Long id;
    private String goods_name;
    /**
     * A String here, while LocalCityModel and LocalUserModel hold city ids as int; convert before
     * comparing.
     */
    private String city_id;

    public LocalSearchHistoryModel(Long id, String goods_name, String city_id) {
        this.id = id;
        this.goods_name = goods_name;
        this.city_id = city_id;
    }

    public LocalSearchHistoryModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoods_name() {
        return this.goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCity_id() {
        return this.city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
