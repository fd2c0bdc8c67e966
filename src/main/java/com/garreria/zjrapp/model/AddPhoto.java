/*
 * Holds one photo entry, which is either a local file or a network image, together with an upload
 * flag, a description, display text and an id. It can be passed through an Android Parcel. The
 * path and URL setters keep isNetPic in step, so whichever of the two was set last decides the
 * flag. writeToParcel and the Parcel constructor must handle the fields in the same order, or
 * values land in the wrong fields.
 */
package com.garreria.zjrapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddPhoto implements Parcelable{
    private String imagePath;//图片本地地址
    private String imageUrl;//图片的URL地址
    private boolean isNeedUpload=false;//是否需要上传
    private boolean isNetPic=false;//是否是网络图片

    private String imageDesc;//图片描述
    private String content;//图片的显示内容

    private String imageId;//图片id

    public static final Creator<AddPhoto> CREATOR = new Creator<AddPhoto>() {
        @Override
        public AddPhoto createFromParcel(Parcel parcel) {
            return new AddPhoto(parcel);
        }

        @Override
        public AddPhoto[] newArray(int size) {
            return new AddPhoto[size];
        }
    };

    public AddPhoto() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each boolean is one byte,
     * and any nonzero byte means true.
     */
    protected AddPhoto(Parcel in) {
        imagePath = in.readString();
        imageUrl = in.readString();
        isNeedUpload = in.readByte() != 0;
        isNetPic = in.readByte() != 0;
        imageDesc = in.readString();
        content = in.readString();
        imageId = in.readString();
    }


    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // Choosing a local path marks the photo as not from the network, even if imageUrl is still
        // set.
        setNetPic(false);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // Setting a URL marks the photo as a network picture, even if imagePath is still set.
        setNetPic(true);
    }

    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    public boolean isNetPic() {
        return isNetPic;
    }

    public void setNetPic(boolean netPic) {
        isNetPic = netPic;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(imageUrl);
        // Booleans are written as one byte each, 1 or 0, to match the reads in the Parcel
        // constructor.
        dest.writeByte((byte) (isNeedUpload ? 1 : 0));
        dest.writeByte((byte) (isNetPic ? 1 : 0));
        dest.writeString(imageDesc);
        dest.writeString(content);
        dest.writeString(imageId);
    }
}
