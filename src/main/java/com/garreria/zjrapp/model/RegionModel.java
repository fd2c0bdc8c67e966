/*
 * Holds one region pick as a display name plus the ids of the province, city and area levels; each
 * is a string that stays null until its setter runs.
 */
package com.garreria.zjrapp.model;

/**
 * A province, city or area picked in the region picker.
 */
public class RegionModel {

    private String name;
    private String proviceId;
    /**
     * Note the lower-case i in cityid and in its accessors, unlike the other id fields.
     */
    private String cityid;
    private String areaId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProviceId() {
        return proviceId;
    }

    public void setProviceId(String proviceId) {
        this.proviceId = proviceId;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
