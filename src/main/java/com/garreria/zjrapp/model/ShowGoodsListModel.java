/*
 * Response model holding a list of ShowGoodsModel entries and an other_data summary. The summary
 * has a total money value and a total count, both stored as strings.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

public class ShowGoodsListModel extends BaseActModel {

    /**
     * Stays null until set.
     */
    private OtherDataBean other_data;

    private List<ShowGoodsModel> list;

    public OtherDataBean getOther_data() {
        return other_data;
    }

    public void setOther_data(OtherDataBean other_data) {
        this.other_data = other_data;
    }

    public List<ShowGoodsModel> getList() {
        return list;
    }

    public void setList(List<ShowGoodsModel> list) {
        this.list = list;
    }

    /**
     * The totals are stored as strings and are not computed from the list in this class. Comparing
     * them with the list means parsing them first.
     */
    public static class OtherDataBean implements Serializable {

        private String total_money;
        private String total_nums;

        public String getTotal_nums() {
            return total_nums;
        }

        public void setTotal_nums(String total_nums) {
            this.total_nums = total_nums;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }
    }
}
