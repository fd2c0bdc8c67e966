/*
 * Response model with a single string field, iscomment, stored without any conversion to a
 * boolean.
 */
package com.garreria.zjrapp.model;

public class CommendResultModel extends BaseActModel{

    private String iscomment;


    public String getIscomment() {
        return iscomment;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }
}
