/*
 * Response model for confirming an order. It holds cart ids, an address, price figures, a fee
 * description, a coupon count, goods entries, settlement lines and delivery times. Most amounts
 * are strings, but diff_money is a double and couponsnum is an int. The nested beans implement
 * Serializable and carry only string fields.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

public class ConfirmOrderModel extends BaseActModel {

    /**
     * Held as one string, not a list.
     */
    private String cartids;
    private AddressBean address;
    /**
     * The only amount held as a double. It is 0.0 unless set, while the String amounts stay null.
     */
    private double diff_money;
    private String real_amount;
    private String feedesc;
    /**
     * Defaults to 0 unless set.
     */
    private int couponsnum;

    public int getCouponsnum() {
        return couponsnum;
    }

    public void setCouponsnum(int couponsnum) {
        this.couponsnum = couponsnum;
    }

    public String getFeedesc() {
        return feedesc;
    }

    public void setFeedesc(String feedesc) {
        this.feedesc = feedesc;
    }

    /**
     * Goods entries reuse GoodsInnerModel, so each one carries a spec id, goods id, number and
     * cover image.
     */
    private List<GoodsInnerModel> img;

    /**
     * Each settlement line pairs an amount with its display text, and both are strings.
     */
    private List<SettlementBean> settlement;
    private List<DeliveryTimeBean> delivery_time;

    public String getCartids() {
        return cartids;
    }

    public void setCartids(String cartids) {
        this.cartids = cartids;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public double getDiff_money() {
        return diff_money;
    }

    public void setDiff_money(double diff_money) {
        this.diff_money = diff_money;
    }

    public List<GoodsInnerModel> getImg() {
        return img;
    }

    public void setImg(List<GoodsInnerModel> img) {
        this.img = img;
    }

    public List<SettlementBean> getSettlement() {
        return settlement;
    }

    public void setSettlement(List<SettlementBean> settlement) {
        this.settlement = settlement;
    }

    public List<DeliveryTimeBean> getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(List<DeliveryTimeBean> delivery_time) {
        this.delivery_time = delivery_time;
    }

    /**
     * Every address field is a string, including id and mobile, so values such as leading zeros
     * are kept exactly.
     */
    public static class AddressBean implements Serializable {

        private String address;
        private String id;
        private String mobile;
        private String consignee;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class SettlementBean implements Serializable {
        private String amount;
        private String amount_text;

        public String getAmount_text() {
            return amount_text;
        }

        public void setAmount_text(String amount_text) {
            this.amount_text = amount_text;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Holds one time string per entry.
     */
    public static class DeliveryTimeBean implements Serializable {

        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
