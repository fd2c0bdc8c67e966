/*
 * Serializable record for one goods entry with four string fields. Because number is held as text,
 * any arithmetic on it needs parsing first.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;

public class GoodsInnerModel implements Serializable {
    /**
     * spec_id : 规格ID
     * deal_id : 商品ID
     * number
     * cover_img
     */

    private String spec_id;
    private String deal_id;
    private String cover_img;
    /**
     * Kept as a String. Parse it before comparing or summing, and expect null when it is unset.
     */
    private String number;

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
