/*
 * Holds the mine page reply: profile text, balance, coupon count, two phone numbers, five order
 * counts and a list of recharge offers as ChargeBean items. Every value, counts and money
 * included, is a String kept as received. Any badge logic or sum therefore needs parsing first,
 * and a null or non-numeric string has to be handled there.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Mine page reply; charge holds the recharge offers (selected is local).
 */
public class MineModel extends BaseActModel {

    private String user_name;
    private String avatar;
    private String group_avatar;
    private String group_name;
    /**
     * money is text, so whether it shows as "0" or "0.00" depends only on what was received;
     * nothing here formats it.
     */
    private String money;
    private String coupons_num;
    private String customer_tel;
    private String sales_tel;
    /**
     * The five totals are separate strings. Nothing adds the four status counts up to order_total,
     * so the two can disagree.
     */
    private String unpay_total;
    private String undelivery_total;
    private String unreceive_total;
    private String uncomment_total;
    private String order_total;
    private List<ChargeBean> charge;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroup_avatar() {
        return group_avatar;
    }

    public void setGroup_avatar(String group_avatar) {
        this.group_avatar = group_avatar;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCoupons_num() {
        return coupons_num;
    }

    public void setCoupons_num(String coupons_num) {
        this.coupons_num = coupons_num;
    }

    public String getCustomer_tel() {
        return customer_tel;
    }

    public void setCustomer_tel(String customer_tel) {
        this.customer_tel = customer_tel;
    }

    public String getSales_tel() {
        return sales_tel;
    }

    public void setSales_tel(String sales_tel) {
        this.sales_tel = sales_tel;
    }

    public String getUnpay_total() {
        return unpay_total;
    }

    public void setUnpay_total(String unpay_total) {
        this.unpay_total = unpay_total;
    }

    public String getUndelivery_total() {
        return undelivery_total;
    }

    public void setUndelivery_total(String undelivery_total) {
        this.undelivery_total = undelivery_total;
    }

    public String getUnreceive_total() {
        return unreceive_total;
    }

    public void setUnreceive_total(String unreceive_total) {
        this.unreceive_total = unreceive_total;
    }

    public String getUncomment_total() {
        return uncomment_total;
    }

    public void setUncomment_total(String uncomment_total) {
        this.uncomment_total = uncomment_total;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public List<ChargeBean> getCharge() {
        return charge;
    }

    public void setCharge(List<ChargeBean> charge) {
        this.charge = charge;
    }

    /**
     * One recharge offer: charge_money holds the amount, and charge_text and giving_text hold two
     * lines of text, all as strings.
     */
    public static class ChargeBean implements Serializable {

        private String id;
        private String charge_money;
        private String charge_text;
        private String giving_text;
        /**
         * False for each new offer. Nothing here clears the other offers when one is set, so
         * keeping at most one offer selected is up to whoever calls setSelected.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCharge_money() {
            return charge_money;
        }

        public void setCharge_money(String charge_money) {
            this.charge_money = charge_money;
        }

        public String getCharge_text() {
            return charge_text;
        }

        public void setCharge_text(String charge_text) {
            this.charge_text = charge_text;
        }

        public String getGiving_text() {
            return giving_text;
        }

        public void setGiving_text(String giving_text) {
            this.giving_text = giving_text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
