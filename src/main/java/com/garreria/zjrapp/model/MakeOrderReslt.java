/*
 * Holds an order submission reply, with order_id as text and order_amount as a double; nothing
 * here rounds or formats the amount.
 */
package com.garreria.zjrapp.model;

/**
 * Submitted order: id and amount to pay.
 */
public class MakeOrderReslt extends BaseActModel {

    private String order_id;
    private double order_amount;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }
}
