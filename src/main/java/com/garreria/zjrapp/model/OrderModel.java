/*
 * Holds one page of orders. page gives the paging numbers and list gives the orders, each with id,
 * status, create time, total price as a double and its own list of GoodsInnerModel items. Because
 * the goods list sits inside each order, one order row can carry several goods.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Order page.
 */
public class OrderModel extends BaseActModel {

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
        private String status;
        private String create_time;
        /**
         * Held as a double, so 25.5 prints as 25.5 unless formatted, and a sum of several prices
         * can carry floating-point remainders.
         */
        private double total_price;
        private List<GoodsInnerModel> goods;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }

        public List<GoodsInnerModel> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsInnerModel> goods) {
            this.goods = goods;
        }
    }
}
