/*
 * Holds one page of goods from a category listing. page carries the paging numbers and list
 * carries the goods rows. Each row is a ListBean with strings for ids, image, name, price, unit
 * and type. Nothing here parses or checks a value; unit_price stays as the text received, so any
 * arithmetic on it needs the caller to parse it first.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Goods page of a category.
 */
public class GoodsListModel extends BaseActModel {

    /**
     * May be null when unset. PageModel.update(null) changes nothing, so this value can be handed
     * to update without a null check.
     */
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

    /**
     * Implements Serializable with no serialVersionUID, so the stream id is computed from the
     * class shape. Renaming, adding or removing a field makes earlier serialized forms of a row
     * unreadable.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String spec_id;
        private String cover_img;
        private String name;
        private String unit_price;
        private String unit;
        private String goods_type;
        private String goods_type_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getUnit_price() {
            return unit_price;
        }

        public void setUnit_price(String unit_price) {
            this.unit_price = unit_price;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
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
    }
}
