// Stand-in for RxGalleryFinal's ImageCropBean (the library is not served): the single picked image of
// radio mode (the stand-in does not crop).
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean extends MediaBean {
}
