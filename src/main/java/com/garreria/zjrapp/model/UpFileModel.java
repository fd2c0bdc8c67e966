/*
 * Holds an upload reply as a map from each uploaded file's key to a FileBean whose filename names
 * the stored file.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Upload reply: file key to the stored file.
 */
public class UpFileModel extends BaseActModel {

    /**
     * get on a key that is missing from the map returns null, so check each uploaded key's result.
     */
    private Map<String, FileBean> list;

    public Map<String, FileBean> getList() {
        return list;
    }

    public void setList(Map<String, FileBean> list) {
        this.list = list;
    }

    public static class FileBean implements Serializable {

        private String filename;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }
}
