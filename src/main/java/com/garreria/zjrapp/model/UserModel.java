/*
 * Holds the login or city reply: uid and token as strings, plus the bound city's id and name.
 */
package com.garreria.zjrapp.model;

/**
 * Login and city reply; city_id 0 means no city bound.
 */
public class UserModel extends BaseActModel {

    private String uid;
    private String token;
    /**
     * An int, so a reply without city_id leaves it at 0, the same value that means no city is
     * bound.
     */
    private int city_id;
    private String city_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
