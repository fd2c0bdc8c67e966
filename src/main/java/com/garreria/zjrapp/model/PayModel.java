/*
 * Holds the pay channel reply: a pay-password flag and a list of channels. Each channel has a
 * type, a name and a money amount as a double. isSelected and lastNo are plain holders that
 * nothing here fills from the reply.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Pay channels; is_pay_password 1 when a pay password is set. isSelected and lastNo are local.
 */
public class PayModel extends BaseActModel {

    /**
     * An int, so an unset value reads 0; the class comment gives a meaning only for the value 1.
     */
    private int is_pay_password;
    private List<ListBean> list;

    public int getIs_pay_password() {
        return is_pay_password;
    }

    public void setIs_pay_password(int is_pay_password) {
        this.is_pay_password = is_pay_password;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String type;
        private String name;
        private double money;
        /**
         * False on each new channel. Nothing here clears the other channels when one is set, so
         * allowing only one choice is up to the caller.
         */
        private boolean isSelected;
        private String lastNo;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public String getLastNo() {
            return lastNo;
        }

        public void setLastNo(String lastNo) {
            this.lastNo = lastNo;
        }
    }
}
