package com.garreria.zjrapp.model;

/**
 * Document reply (com.document.get.doc.key).
 */
public class DocumentModel extends BaseActModel {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Kept as received text; nothing here formats, trims or escapes it.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
