/*
 * Holds a goods detail reply: images, name, origin and type, the attributes with their selectable
 * values, and promotion lines, plus status and info from BaseActModel. Each SpecBean is one
 * attribute and owns a list of SpecsBean values, and each value carries its own prices and preview
 * image. Both levels have an isChecked flag that the app sets and the server never sends. Nothing
 * here keeps only one value checked per attribute or keeps the flags in step with spec_index or
 * attr_selected; whoever changes a flag must clear the others itself.
 */
package com.garreria.zjrapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Goods detail reply; isChecked flags are local.
 */
public class GoodsDetailModel extends BaseActModel {

    /**
     * Image addresses in the order given; null when the reply omits them, so check before showing.
     */
    private List<String> images;
    /**
     * An int; 0 when the reply omits it.
     */
    private int is_standard;
    private String name;
    /**
     * Kept as given; nothing here checks or formats it.
     */
    private String origin;
    private String goods_type;
    private String goods_type_name;
    /**
     * An int position that is 0 when the reply omits it. Nothing here checks it against
     * spec.size(), so using it to index spec can throw on an empty or shorter list.
     */
    private int spec_index;
    /**
     * An int; 0 when missing, so a missing value reads the same as an explicit 0.
     */
    private int is_join;
    /**
     * Null or empty when the goods have no attributes; guard before reading index 0.
     */
    private List<SpecBean> spec;
    /**
     * Null when the reply has no promotions.
     */
    private List<PromoteBean> promote;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getIs_standard() {
        return is_standard;
    }

    public void setIs_standard(int is_standard) {
        this.is_standard = is_standard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    public int getSpec_index() {
        return spec_index;
    }

    public void setSpec_index(int spec_index) {
        this.spec_index = spec_index;
    }

    public int getIs_join() {
        return is_join;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public List<SpecBean> getSpec() {
        return spec;
    }

    public void setSpec(List<SpecBean> spec) {
        this.spec = spec;
    }

    public List<PromoteBean> getPromote() {
        return promote;
    }

    public void setPromote(List<PromoteBean> promote) {
        this.promote = promote;
    }

    /**
     * One attribute; specs are its values.
     */
    public static class SpecBean implements Serializable {

        private String attr_id;
        private String attr_name;
        /**
         * The selected value as the server sent it, kept separately from the isChecked flags on
         * this attribute and its values; changing one does not update the other.
         */
        private String attr_selected;
        /**
         * Starts false and is set only by the app.
         */
        private boolean isChecked;
        /**
         * The values of this attribute, each with its own spec_id and prices; null when the reply
         * omits them.
         */
        private List<SpecsBean> specs;

        public String getAttr_id() {
            return attr_id;
        }

        public void setAttr_id(String attr_id) {
            this.attr_id = attr_id;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public String getAttr_selected() {
            return attr_selected;
        }

        public void setAttr_selected(String attr_selected) {
            this.attr_selected = attr_selected;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public List<SpecsBean> getSpecs() {
            return specs;
        }

        public void setSpecs(List<SpecsBean> specs) {
            this.specs = specs;
        }

        public static class SpecsBean implements Serializable {

            private String spec_id;
            private String spec_name;
            private String preview_img;
            private String brief;
            /**
             * All three prices are strings. For example, Double.parseDouble("9.90") is needed
             * before comparing current_price with origin_price, since the string "10.00" sorts
             * before "9.90".
             */
            private String current_price;
            private String origin_price;
            private String unit_price;
            /**
             * Starts false for every value; the app must clear the other values of the same
             * attribute itself when it checks this one.
             */
            private boolean isChecked;

            public String getSpec_id() {
                return spec_id;
            }

            public void setSpec_id(String spec_id) {
                this.spec_id = spec_id;
            }

            public String getSpec_name() {
                return spec_name;
            }

            public void setSpec_name(String spec_name) {
                this.spec_name = spec_name;
            }

            public String getPreview_img() {
                return preview_img;
            }

            public void setPreview_img(String preview_img) {
                this.preview_img = preview_img;
            }

            public String getBrief() {
                return brief;
            }

            public void setBrief(String brief) {
                this.brief = brief;
            }

            public String getCurrent_price() {
                return current_price;
            }

            public void setCurrent_price(String current_price) {
                this.current_price = current_price;
            }

            public String getOrigin_price() {
                return origin_price;
            }

            public void setOrigin_price(String origin_price) {
                this.origin_price = origin_price;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public void setUnit_price(String unit_price) {
                this.unit_price = unit_price;
            }

            public boolean getIsChecked() {
                return isChecked;
            }

            public void setIsChecked(boolean isChecked) {
                this.isChecked = isChecked;
            }
        }
    }

    /**
     * One promotion line. promote and promote_text are two independent strings, both shown as
     * given and null when missing.
     */
    public static class PromoteBean implements Serializable {

        private String promote;
        private String promote_text;

        public String getPromote() {
            return promote;
        }

        public void setPromote(String promote) {
            this.promote = promote;
        }

        public String getPromote_text() {
            return promote_text;
        }

        public void setPromote_text(String promote_text) {
            this.promote_text = promote_text;
        }
    }
}
