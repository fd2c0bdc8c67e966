package com.garreria.zjrapp.model;

/**
 * Number of goods in the cart.
 */
public class CartNumModel extends BaseActModel {

    /**
     * 0 until set, so a reply without num reads as an empty cart.
     */
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
