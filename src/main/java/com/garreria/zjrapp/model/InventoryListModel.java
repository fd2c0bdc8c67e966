/*
 * Holds one page of stock rows. page gives the paging numbers and list gives the rows. Each row is
 * a ListBean with three ids, spec text, cover image, name, promotion image and text, goods type
 * and two price strings. Values are kept as received with no parsing.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stock list page, also the search result page; checked is local.
 */
public class InventoryListModel extends BaseActModel {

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

        /**
         * id, gid and spec_id are three separate identifiers kept as strings; nothing here ties
         * one to another or checks that they are present.
         */
        private String id;
        private String gid;
        private String spec_id;
        private String cover_img;
        private String name;
        private String specs;
        private String promote_image_url;
        private String promote_text;
        private String goods_type;
        private String goods_type_name;
        /**
         * current_price and origin_price are text. Comparing them needs both parsed as numbers
         * first: as strings, "9.90" sorts after "12.00", so a markdown from 12.00 to 9.90 would
         * look like a rise.
         */
        private String current_price;
        private String origin_price;
        /**
         * Starts false for every new row. It is a non-transient field of a Serializable class, so
         * its value goes along whenever the row is serialized, for example into an Intent extra.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(String spec_id) {
            this.spec_id = spec_id;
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

        public String getPromote_image_url() {
            return promote_image_url;
        }

        public void setPromote_image_url(String promote_image_url) {
            this.promote_image_url = promote_image_url;
        }

        public String getPromote_text() {
            return promote_text;
        }

        public void setPromote_text(String promote_text) {
            this.promote_text = promote_text;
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

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
