/*
 * Holds the local user record. It has a key id, the account fields uid, token, phone and pwd, and
 * the chosen city as cityId, cityName and proviceId. It also holds a location as latitude,
 * longitude, city and street. The class is a plain bean with a full constructor and a no-argument
 * one, and nothing here keeps cityId, cityName and city in step.
 */
package com.garreria.zjrapp.model;

/**
 * The signed-in user (one row; a guest row keeps the chosen city).
 * Entity of daogen.LocalUserModelDao (greenDAO 3 form, written by hand: no annotation processor runs).
 */
public class LocalUserModel {

    /**
     * A Long, so it can be null. The no-argument constructor leaves it null, while the int and
     * double fields start at 0.
     */
    private Long id;
    private String uid;
    private String token;
    private String phone;
    private String pwd;
    private int cityId;
    private String cityName;
    private int proviceId;
    /**
     * Degrees as double; an unset value reads 0.0, the same as a real coordinate on the equator or
     * the prime meridian.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String street;

    /**
     * Arguments are positional and many share a type. uid, token, phone and pwd are four Strings
     * in a row, and latitude and longitude are two doubles. Swapping any such pair still compiles
     * and stores the values in the wrong fields.
     */
    public LocalUserModel(Long id, String uid, String token, String phone, String pwd, int cityId, String cityName, int proviceId, double latitude, double longitude, String city, String street) {
        this.id = id;
        this.uid = uid;
        this.token = token;
        this.phone = phone;
        this.pwd = pwd;
        this.cityId = cityId;
        this.cityName = cityName;
        this.proviceId = proviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.street = street;
    }

    public LocalUserModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getCityId() {
        return this.cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return this.cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getProviceId() {
        return this.proviceId;
    }

    public void setProviceId(int proviceId) {
        this.proviceId = proviceId;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
