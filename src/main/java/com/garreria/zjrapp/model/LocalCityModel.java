package com.garreria.zjrapp.model;

/**
 * A city the app serves; id is the server's city id.
 * Entity of daogen.LocalCityModelDao (greenDAO 3 form, written by hand: no annotation processor runs).
 */
public class LocalCityModel {

    /**
     * An int, so a missing value reads 0, never null.
     */
    private int id;
    private String city_name;
    private int proviceId;

    /**
     * All-field constructor in column order. In greenDAO 3 form the DAO builds entities through
     * it, so keep the order in step with the DAO.
     */
    public LocalCityModel(int id, String city_name, int proviceId) {
        this.id = id;
        this.city_name = city_name;
        this.proviceId = proviceId;
    }

    public LocalCityModel() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getProviceId() {
        return this.proviceId;
    }

    public void setProviceId(int proviceId) {
        this.proviceId = proviceId;
    }
}
