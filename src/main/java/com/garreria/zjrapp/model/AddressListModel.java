/*
 * Holds the delivery addresses parsed from a reply's data, with status and info inherited from
 * BaseActModel. Each ListBean is one address: contact name and mobile, the address text, its
 * region parts and the default flag. ListBean is Serializable on its own, so a single address can
 * be serialized apart from the reply that carried it.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Delivery address list reply.
 */
public class AddressListModel extends BaseActModel {

    /**
     * Null until setList is called; a reply that sets nothing leaves it null rather than empty, so
     * check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One address; is_default is "1" for the default address.
     */
    public static class ListBean implements Serializable {

        /**
         * Kept as the string the reply gives; nothing here parses it as a number.
         */
        private String id;
        private String consignee;
        private String mobile;
        private String address;
        /**
         * One combined region string, stored apart from the region_lv2 to region_lv4 fields;
         * nothing here builds one from the others or checks that they agree.
         */
        private String province_city_area;
        /**
         * The three levelled region fields are independent strings, each null when the reply omits
         * it.
         */
        private String region_lv2;
        private String region_lv3;
        private String region_lv4;
        /**
         * Stored apart from address; neither field is derived from the other here.
         */
        private String short_address;
        private String shop_name;
        /**
         * A string, not a boolean, so test it with "1".equals(is_default); null, "0" or any other
         * value means not the default.
         */
        private String is_default;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getProvince_city_area() {
            return province_city_area;
        }

        public void setProvince_city_area(String province_city_area) {
            this.province_city_area = province_city_area;
        }

        public String getRegion_lv2() {
            return region_lv2;
        }

        public void setRegion_lv2(String region_lv2) {
            this.region_lv2 = region_lv2;
        }

        public String getRegion_lv3() {
            return region_lv3;
        }

        public void setRegion_lv3(String region_lv3) {
            this.region_lv3 = region_lv3;
        }

        public String getRegion_lv4() {
            return region_lv4;
        }

        public void setRegion_lv4(String region_lv4) {
            this.region_lv4 = region_lv4;
        }

        public String getShort_address() {
            return short_address;
        }

        public void setShort_address(String short_address) {
            this.short_address = short_address;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }
    }
}
