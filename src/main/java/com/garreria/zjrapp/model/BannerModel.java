/*
 * Holds one home banner's image, title and link target. Unlike the reply models, it does not
 * extend BaseActModel, so it has no status, info or data of its own.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;

/**
 * Home banner; type "url" opens url, "app" opens the goods id/spec_id.
 */
public class BannerModel implements Serializable {

    private String id;
    private String img;
    private String title;
    /**
     * Chooses which link fields matter. Nothing here enforces that the chosen url, or the id and
     * spec_id pair, is filled, or that type is one of the two values.
     */
    private String type;
    private String url;
    /**
     * Kept as a string next to id. The class stores no link between the two beyond sitting on the
     * same banner.
     */
    private String spec_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }
}
