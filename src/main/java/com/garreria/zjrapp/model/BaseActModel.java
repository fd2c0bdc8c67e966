package com.garreria.zjrapp.model;

import java.io.Serializable;

/**
 * Reply envelope {"status":..,"info":..,"data":{..}}; data is kept as JSON text and parsed into the
 * reply model, which then takes status and info from here. status 10000 means success.
 */
public class BaseActModel implements Serializable {

    /**
     * 0 until set, which is not 10000, so a model that was never filled in never reads as success.
     */
    private int status;
    private String info;
    /**
     * Raw JSON text, not an object; it must be parsed before its fields can be read.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
