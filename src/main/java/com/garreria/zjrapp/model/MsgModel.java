/*
 * Holds one page of messages. page gives the paging numbers and list gives the rows, each with id,
 * mid, type, title, content, add_time and url as strings. Nothing here parses add_time or checks
 * url, and list keeps whatever order it was set with.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Message page.
 */
public class MsgModel extends BaseActModel {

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

        /**
         * id and mid are two separate identifiers; nothing here decides which one a later request
         * uses.
         */
        private String id;
        private String mid;
        private String type;
        private String title;
        private String content;
        private String add_time;
        /**
         * Kept as raw text; no parsing or validation happens in this class.
         */
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
