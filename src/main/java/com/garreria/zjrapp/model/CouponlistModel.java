/*
 * Holds one page of coupons plus paging information, with status and info from BaseActModel. Each
 * ListBean carries a coupon's id, title, category, amounts, validity times and two state fields.
 * is_can_use is a String and is_use an int, so the two are tested in different ways.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Coupon page; is_use 1 used, 2 expired; is_can_use "0" cannot be used here.
 */
public class CouponlistModel extends BaseActModel {

    private PageModel page;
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
        /**
         * A string: compare it with "0".equals(is_can_use); null is not "0".
         */
        private String is_can_use;
        /**
         * Both amounts are strings and must be parsed before comparing them with an order total.
         * Compared as strings, "9" sorts after "10".
         */
        private String prefer_money;
        private String full_reduc_money;
        private String coupons_title;
        private String category_name;
        /**
         * begin_time and end_time are kept as given; nothing here checks their order or format.
         */
        private String begin_time;
        private String end_time;
        /**
         * An int. Any value other than 1 or 2, including the default 0 when missing, means neither
         * used nor expired.
         */
        private int is_use;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_can_use() {
            return is_can_use;
        }

        public void setIs_can_use(String is_can_use) {
            this.is_can_use = is_can_use;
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

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getIs_use() {
            return is_use;
        }

        public void setIs_use(int is_use) {
            this.is_use = is_use;
        }
    }
}
