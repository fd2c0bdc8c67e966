/*
 * Holds one page of coupons that can be exchanged for points, plus paging information, with status
 * and info from BaseActModel. Each ListBean gives a coupon's picture, title, amounts, validity,
 * points cost, total limit and stock. Every field is a string, so any numeric comparison needs
 * parsing first.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons that points can be exchanged for.
 */
public class ExchangeListModel extends BaseActModel {

    private PageModel page;
    /**
     * Null until set; check it before iterating.
     */
    private List<ListBean> list;

    public PageModel getPage() {
        return page;
    }

    public void setPage(PageModel page) {
        this.page = page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String id;
        private String pic;
        /**
         * Stored as strings, as in CouponlistModel; parse them before any arithmetic.
         */
        private String prefer_money;
        private String full_reduc_money;
        private String coupons_title;
        /**
         * Kept as given; nothing here parses or checks it.
         */
        private String effective_time;
        /**
         * A string points cost. Parse it before comparing it with a points balance: as strings,
         * "100" sorts before "20".
         */
        private String score;
        /**
         * total_limit and inventory are strings. Parsing fails on null or an empty value, so guard
         * before Integer.parseInt.
         */
        private String total_limit;
        private String inventory;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPrefer_money() {
            return prefer_money;
        }

        public void setPrefer_money(String prefer_money) {
            this.prefer_money = prefer_money;
        }

        public String getFull_reduc_money() {
            return full_reduc_money;
        }

        public void setFull_reduc_money(String full_reduc_money) {
            this.full_reduc_money = full_reduc_money;
        }

        public String getCoupons_title() {
            return coupons_title;
        }

        public void setCoupons_title(String coupons_title) {
            this.coupons_title = coupons_title;
        }

        public String getEffective_time() {
            return effective_time;
        }

        public void setEffective_time(String effective_time) {
            this.effective_time = effective_time;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getTotal_limit() {
            return total_limit;
        }

        public void setTotal_limit(String total_limit) {
            this.total_limit = total_limit;
        }

        public String getInventory() {
            return inventory;
        }

        public void setInventory(String inventory) {
            this.inventory = inventory;
        }
    }
}
