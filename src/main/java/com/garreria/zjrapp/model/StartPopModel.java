/*
 * Response model for start-up content: a slide time plus two lists, adlist and startlist, that
 * share the entry type ListBean. Each entry holds an image URL, a link URL, an action type, a
 * title, a show-times value and an md5_file value, all as plain strings. Both lists stay null
 * until set.
 */
package com.garreria.zjrapp.model;

import java.util.List;

public class StartPopModel extends BaseActModel {

    /**
     * An int, so it is 0 unless set. This class does not fix its unit.
     */
    private int slidetime;

    private List<ListBean> adlist;

    private List<ListBean> startlist;

    public int getSlidetime() {
        return slidetime;
    }

    public void setSlidetime(int slidetime) {
        this.slidetime = slidetime;
    }

    public List<ListBean> getAdlist() {
        return adlist;
    }

    public void setAdlist(List<ListBean> adlist) {
        this.adlist = adlist;
    }

    public List<ListBean> getStartlist() {
        return startlist;
    }

    public void setStartlist(List<ListBean> startlist) {
        this.startlist = startlist;
    }

    /**
     * A static nested class and, unlike the nested beans in ConfirmOrderModel and
     * ShowGoodsListModel, it is not Serializable.
     */
    public static class ListBean {
        /**
         * A string, so any count it holds must be parsed before use.
         */
        private String show_times;
        private String image_url;
        private String link_url;
        /**
         * Stored as a plain string. This class computes and checks no digest.
         */
        private String md5_file;
        private String action_type;
        private String title;

        public String getAction_type() {
            return action_type;
        }

        public void setAction_type(String action_type) {
            this.action_type = action_type;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getMd5_file() {
            return md5_file;
        }

        public void setMd5_file(String md5_file) {
            this.md5_file = md5_file;
        }

        public String getShow_times() {
            return show_times;
        }

        public void setShow_times(String show_times) {
            this.show_times = show_times;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
