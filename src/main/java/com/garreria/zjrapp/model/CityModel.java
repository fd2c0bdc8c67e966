/*
 * Holds a list of cities parsed from a reply, each with a numeric id, a name and the numeric id of
 * its province. Status and info come from BaseActModel.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * City list reply.
 */
public class CityModel extends BaseActModel {

    /**
     * Null until set; check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        /**
         * An int, unlike the string ids in most other models; 0 when the reply omits it.
         */
        private int id;
        private String city_name;
        /**
         * The id of the province this city belongs to, which lets the list be filtered by
         * province; 0 when missing.
         */
        private int province_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public int getProvince_id() {
            return province_id;
        }

        public void setProvince_id(int province_id) {
            this.province_id = province_id;
        }
    }
}
