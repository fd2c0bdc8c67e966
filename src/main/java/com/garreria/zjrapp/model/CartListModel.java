/*
 * Holds one page of cart lines plus paging information, with status and info from BaseActModel.
 * Each ListBean carries what the server sent for a line (goods and spec ids, quantity, names,
 * prices, status, remark and promotion text) plus a selection flag the app sets itself. The
 * selection flag lives only on these objects, so parsing a fresh page gives every line an
 * unchecked state again.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Cart page; isChecked is a local flag.
 */
public class CartListModel extends BaseActModel {

    private PageModel page;
    /**
     * Null until set; a page with no lines may leave it null rather than empty.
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

    /**
     * One cart line; status 1 means on sale.
     */
    public static class ListBean implements Serializable {

        /**
         * The cart line's own id, kept apart from deal_id and spec_id on the same line.
         */
        private String id;
        private String deal_id;
        private String spec_id;
        /**
         * Quantity as an int; 0 when the reply omits it.
         */
        private int number;
        private String cover_img;
        private String name;
        private String specs;
        private String attr_name;
        private String goods_type;
        /**
         * goods_type is the code and goods_type_name its display text; nothing here keeps the two
         * in step.
         */
        private String goods_type_name;
        /**
         * Both prices are strings and must be parsed before any arithmetic. For example, a line
         * total is Double.parseDouble("12.50") * number 2 = 25.0, while concatenating the strings
         * would give "12.502".
         */
        private String current_price;
        private String origin_price;
        /**
         * An int. Any value other than 1, including the default 0 when the reply omits it, means
         * not on sale.
         */
        private int status;
        private String remark;
        /**
         * Shown as given; null when the line has no promotion text.
         */
        private String promote_text;
        /**
         * Starts false for every parsed line. Only setIsChecked changes it, and the server never
         * sends it.
         */
        private boolean isChecked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeal_id() {
            return deal_id;
        }

        public void setDeal_id(String deal_id) {
            this.deal_id = deal_id;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(String spec_id) {
            this.spec_id = spec_id;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }

        public String getGoods_type_name() {
            return goods_type_name;
        }

        public void setGoods_type_name(String goods_type_name) {
            this.goods_type_name = goods_type_name;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public void setCurrent_price(String current_price) {
            this.current_price = current_price;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public void setOrigin_price(String origin_price) {
            this.origin_price = origin_price;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getPromote_text() {
            return promote_text;
        }

        public void setPromote_text(String promote_text) {
            this.promote_text = promote_text;
        }

        /**
         * Named getIsChecked, not isChecked, so code that looks it up by name must use this form.
         */
        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
