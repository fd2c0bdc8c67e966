/*
 * Holds one page of points records together with the points total: page carries the paging data
 * and list the records of that page. Each record keeps its values, including the increase flag and
 * the amount, as strings just as they arrive, so any arithmetic or comparison must parse them
 * first.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Points record page; store is the points total.
 */
public class ScoreDetailsModel extends BaseActModel {

    private String store;
    private PageModel page;
    private List<ListBean> list;

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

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

        private String title;
        private String create_date;
        /**
         * Kept as a string, not a boolean, so a test of it is a text comparison, and a null or
         * unexpected value matches no case.
         */
        private String is_increase;
        private String use_score;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getIs_increase() {
            return is_increase;
        }

        public void setIs_increase(String is_increase) {
            this.is_increase = is_increase;
        }

        public String getUse_score() {
            return use_score;
        }

        public void setUse_score(String use_score) {
            this.use_score = use_score;
        }
    }
}
