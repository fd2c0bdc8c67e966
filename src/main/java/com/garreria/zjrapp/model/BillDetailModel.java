/*
 * Holds one page of wallet bills plus paging information, with status and info from BaseActModel.
 * Each ListBean is one entry: its type, its time, the direction flag and the amount.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Wallet bill page; is_increase "1" adds, "2" takes away.
 */
public class BillDetailModel extends BaseActModel {

    /**
     * Paging information returned with this page; null if the reply omits it.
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

    public static class ListBean implements Serializable {

        private String type;
        private String add_time;
        /**
         * A string, so compare it with "1".equals or "2".equals. Any other value, or null, matches
         * neither direction.
         */
        private String is_increase;
        /**
         * A double, so sums of many entries can pick up rounding error (0.1 + 0.2 is not exactly
         * 0.3). Read it together with is_increase to know the direction.
         */
        private double money;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getIs_increase() {
            return is_increase;
        }

        public void setIs_increase(String is_increase) {
            this.is_increase = is_increase;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
