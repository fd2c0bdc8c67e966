/*
 * Holds one page of promotion goods: page carries the paging data and list the goods of that page,
 * each null until set.
 */
package com.garreria.zjrapp.model;

import java.util.List;

/**
 * Promotion goods page.
 */
public class PromotionListModel extends BaseActModel {

    private PageModel page;
    private List<PromotionModel> list;

    public PageModel getPage() {
        return page;
    }

    public void setPage(PageModel page) {
        this.page = page;
    }

    public List<PromotionModel> getList() {
        return list;
    }

    public void setList(List<PromotionModel> list) {
        this.list = list;
    }
}
