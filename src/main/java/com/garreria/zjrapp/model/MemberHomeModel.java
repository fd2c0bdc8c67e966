/*
 * Holds the member home reply: user name, avatar, score, group picture, a rule link and a list of
 * rights. Each right is a name and a picture. All values are strings kept as received, so any
 * numeric use of score needs parsing first.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Member home reply.
 */
public class MemberHomeModel extends BaseActModel {

    private String user_name;
    private String avatar;
    private String score;
    private String group_pic;
    private String rule_url;
    private List<RightsBean> rights;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGroup_pic() {
        return group_pic;
    }

    public void setGroup_pic(String group_pic) {
        this.group_pic = group_pic;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public List<RightsBean> getRights() {
        return rights;
    }

    public void setRights(List<RightsBean> rights) {
        this.rights = rights;
    }

    /**
     * Implements Serializable so a right can be carried whole with both its fields. With no
     * serialVersionUID declared, changing its fields changes its stream id.
     */
    public static class RightsBean implements Serializable {

        private String name;
        private String pic;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
