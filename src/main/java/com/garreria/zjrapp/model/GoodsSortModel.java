/*
 * Holds the category tree. list is the top level, and each ListBean has a name, an icon and its
 * child sub categories as ChildBean items. ChildBean implements Parcelable: it writes id, name and
 * its select flag into a Parcel and reads them back in the same order through CREATOR. That lets a
 * sub category be put into an Android Intent or Bundle.
 */
package com.garreria.zjrapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods categories; child holds the sub categories (isSelect is local).
 */
public class GoodsSortModel extends BaseActModel {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String name;
        private String icon_url;
        /**
         * Stays null unless set; nothing here substitutes an empty list, so callers iterating it
         * must check for null.
         */
        private ArrayList<ChildBean> child;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public ArrayList<ChildBean> getChild() {
            return child;
        }

        public void setChild(ArrayList<ChildBean> child) {
            this.child = child;
        }

        public static class ChildBean implements Parcelable {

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

            public ChildBean() {
            }

            /**
             * Reads the fields in exactly the order writeToParcel wrote them: id, name, then one
             * byte, where any byte other than 0 becomes true. Reordering either side shifts every
             * later read and mixes up the fields.
             */
            protected ChildBean(Parcel in) {
                id = in.readString();
                name = in.readString();
                isSelect = in.readByte() != 0;
            }

            @Override
            public int describeContents() {
                // 0 means the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                // The flag travels as one byte, 1 for true and 0 for false, which the Parcel
                // constructor turns back into a boolean.
                dest.writeByte((byte) (isSelect ? 1 : 0));
            }

            /**
             * Android looks up this field by the name CREATOR when unparceling, so it must stay
             * public, static and final under that name.
             */
            public static final Creator<ChildBean> CREATOR = new Creator<ChildBean>() {
                @Override
                public ChildBean createFromParcel(Parcel in) {
                    return new ChildBean(in);
                }

                @Override
                public ChildBean[] newArray(int size) {
                    return new ChildBean[size];
                }
            };
        }
    }
}
