package com.garreria.zjrapp.model;

/**
 * Reply of ReadBind: the id to confirm the binding with.
 */
public class PreBindCardModel extends BaseActModel {

    /**
     * Stays null when the reply carries no id key.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
