/*
 * Models the region tree in three nested levels: ListBean for a province holds CityBean entries,
 * which in turn hold AreaBean entries, each level with an id, a name and a selection flag. The
 * tree is filled through the setters, and the JSONField annotations pin the underscore keys of the
 * two child lists.
 */
package com.garreria.zjrapp.model;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

/**
 * Province tree: provinces, their _city and each city's _area. isSelect flags are local.
 */
public class RegionListModel extends BaseActModel {

    /**
     * The top level, one ListBean per province, null until the reply or setList fills it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String id;
        private String name;
        /**
         * Primitive, so it is false until setIsSelect runs, unless the parsed data sets it.
         */
        private boolean isSelect;
        private List<CityBean> _city;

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

        public boolean getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        /**
         * Both accessors carry the annotation, so reading and writing use the same "_city" key.
         */
        @JSONField(name = "_city")
        public List<CityBean> get_city() {
            return _city;
        }

        @JSONField(name = "_city")
        public void set_city(List<CityBean> _city) {
            this._city = _city;
        }

        public static class CityBean implements Serializable {

            private String id;
            private String name;
            private boolean isSelect;
            /**
             * Null for a city whose reply has no _area key, so code walking the tree should check
             * it before iterating.
             */
            private List<AreaBean> _area;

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

            public boolean getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }

            @JSONField(name = "_area")
            public List<AreaBean> get_area() {
                return _area;
            }

            @JSONField(name = "_area")
            public void set_area(List<AreaBean> _area) {
                this._area = _area;
            }

            /**
             * The leaf level: an area has no child list.
             */
            public static class AreaBean implements Serializable {

                private String id;
                private String name;
                private boolean isSelect;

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

                public boolean getIsSelect() {
                    return isSelect;
                }

                public void setIsSelect(boolean isSelect) {
                    this.isSelect = isSelect;
                }
            }
        }
    }
}
