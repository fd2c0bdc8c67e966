// Stand-in for AMap's AMapLocation (AMap's location servers can't be had here): a fix with the place
// it is in, or an error code (0 means a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No fix: no provider has a last known location. */
    static final int ERROR_CODE_FAILURE_LOCATION = 4;
    /** The place of the fix could not be found (Geocoder absent or without an answer). */
    static final int ERROR_CODE_FAILURE_PARSER = 5;
    /** The app lacks the location permission. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String errorInfo = "success";
    private String city;
    private String address;
    private String description;

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    void setPlace(String city, String address, String description) {
        this.city = city;
        this.address = address;
        this.description = description;
    }
}
