/*
 * Holds one home entrance shortcut as three strings: type, icon and text. It implements
 * Serializable, so an instance can be put whole into an Intent extra; none of the strings is
 * checked.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;

/**
 * Home entrance; type picks the screen it opens.
 */
public class HomeSortModel implements Serializable {

    private String type;
    private String icon;
    private String text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
