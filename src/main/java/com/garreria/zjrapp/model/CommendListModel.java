/*
 * Holds one page of goods comments plus paging information, with status and info from
 * BaseActModel. Each ListBean is one comment: the commenter's avatar and name, star rating, time,
 * text and attached image urls.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Goods comment page; img is a comma separated url list.
 */
public class CommendListModel extends BaseActModel {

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

        private String avatar;
        private String user_name;
        /**
         * A float, so half ratings such as 4.5 are kept; 0 when the reply omits it.
         */
        private float star;
        /**
         * Kept as the string given; nothing here parses it as a date.
         */
        private String add_time;
        private String comment;
        /**
         * Split it on ",". For example, "a.jpg,b.jpg" gives two urls, but "".split(",") gives one
         * empty string, so check for an empty value before showing any images. Null means no
         * images and cannot be split at all.
         */
        private String img;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public float getStar() {
            return star;
        }

        public void setStar(float star) {
            this.star = star;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
