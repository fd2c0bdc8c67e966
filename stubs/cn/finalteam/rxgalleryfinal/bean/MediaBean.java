// Stand-in for RxGalleryFinal's MediaBean (the library is not served): one picked image.
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {
    private long id;
    private String originalPath;
    private String thumbnailBigPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Empty unless a caller set it: the stand-in makes no thumbnails. */
    public String getThumbnailBigPath() {
        return thumbnailBigPath;
    }

    public void setThumbnailBigPath(String thumbnailBigPath) {
        this.thumbnailBigPath = thumbnailBigPath;
    }
}
