// Stand-in for RxGalleryFinal's ImageLoaderType (the library is not served). The stand-in shows no
// gallery of its own (Android's picker does), so the type is only accepted.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
