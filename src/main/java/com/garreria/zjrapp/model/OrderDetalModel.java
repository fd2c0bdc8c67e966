/*
 * Holds one order's detail reply in four parts. address holds consignee, mobile and address text.
 * goods holds ShowGoodsModel items. order holds the number, status, note, times and total.
 * settlement holds lines, each a label and an amount. Any part is null until set, and nothing here
 * links the settlement lines to total_price.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Order detail reply.
 */
public class OrderDetalModel extends BaseActModel {

    private AddressBean address;
    private List<ShowGoodsModel> goods;
    private OrderBean order;
    private List<SettlementBean> settlement;

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public List<ShowGoodsModel> getGoods() {
        return goods;
    }

    public void setGoods(List<ShowGoodsModel> goods) {
        this.goods = goods;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public List<SettlementBean> getSettlement() {
        return settlement;
    }

    public void setSettlement(List<SettlementBean> settlement) {
        this.settlement = settlement;
    }

    public static class AddressBean implements Serializable {

        private String consignee;
        private String mobile;
        /**
         * This inner field shares its name with the outer one. getAddress on OrderDetalModel
         * returns an AddressBean, while getAddress on AddressBean returns the text.
         */
        private String address;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    public static class OrderBean implements Serializable {

        private String order_sn;
        /**
         * status is text as received; this class maps it to nothing.
         */
        private String status;
        private String note;
        private String create_time;
        private String delivery_time;
        /**
         * A double, unlike the string amounts in settlement, so comparing the two needs the string
         * parsed first. In floating point, 0.1 plus 0.2 is not exactly 0.3, so an exact equality
         * check can fail where the amounts look equal.
         */
        private double total_price;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public void setDelivery_time(String delivery_time) {
            this.delivery_time = delivery_time;
        }

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }
    }

    /**
     * Each line pairs a label, amount_text, with its amount string; the list keeps the order it
     * was set with.
     */
    public static class SettlementBean implements Serializable {

        private String amount_text;
        private String amount;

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
}
