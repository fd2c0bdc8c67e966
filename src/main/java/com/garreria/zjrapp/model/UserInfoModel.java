/*
 * Holds a profile reply: avatar, shop and user names, mobile, bd, and the shop types as TypeBean
 * entries of id and name, all of them strings. TypeBean is Serializable with only string fields,
 * so an entry can be passed between screens whole.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Profile reply; type lists the shop types.
 */
public class UserInfoModel extends BaseActModel {

    /**
     * Kept as the string the reply sends; nothing here checks or loads it.
     */
    private String avatar;
    private String shop_name;
    private String user_name;
    private String mobile;
    private String bd;
    /**
     * Unlike ShopTypeModel.ListBean, TypeBean carries no selection flag; entries of the two can be
     * matched by their id strings.
     */
    private List<TypeBean> type;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBd() {
        return bd;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public List<TypeBean> getType() {
        return type;
    }

    public void setType(List<TypeBean> type) {
        this.type = type;
    }

    public static class TypeBean implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
