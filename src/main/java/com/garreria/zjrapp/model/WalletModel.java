/*
 * Holds the wallet reply: money as a string balance and isopen_bankcard as an int flag.
 */
package com.garreria.zjrapp.model;

/**
 * Wallet reply; isopen_bankcard 1 when quick pay is open.
 */
public class WalletModel extends BaseActModel {

    private String money;
    /**
     * A reply without this key leaves it at 0, which reads as quick pay not open.
     */
    private int isopen_bankcard;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getIsopen_bankcard() {
        return isopen_bankcard;
    }

    public void setIsopen_bankcard(int isopen_bankcard) {
        this.isopen_bankcard = isopen_bankcard;
    }
}
