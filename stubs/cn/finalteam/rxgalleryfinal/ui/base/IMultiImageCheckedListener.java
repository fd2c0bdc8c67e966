// Stand-in for RxGalleryFinal's IMultiImageCheckedListener (the library is not served).
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IMultiImageCheckedListener {
    /** An image was taken into the selection. */
    void selectedImg(Object t, boolean isChecked);

    /** More images were picked than maxSize allows; the extra ones were left out. */
    void selectedImgMax(Object t, boolean isChecked, int maxSize);
}
