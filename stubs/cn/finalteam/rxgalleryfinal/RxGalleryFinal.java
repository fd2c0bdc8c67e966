// Stand-in for RxGalleryFinal (the library is not served): a builder for one image pick. openGallery
// starts GalleryPickActivity, which opens Android's own image picker and hands the picked files to
// the subscriber.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;

public class RxGalleryFinal {
    /** The request that GalleryPickActivity serves; set by openGallery. */
    static RxGalleryFinal pending;

    private final Context context;
    boolean multiple;
    int maxSize = Integer.MAX_VALUE;
    final List<MediaBean> selected = new ArrayList<>();
    RxBusResultDisposable<?> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Images are the only media this stand-in picks. */
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        multiple = false;
        return this;
    }

    public RxGalleryFinal multiple() {
        multiple = true;
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /** The earlier selection: the new picks are added after it, up to maxSize in all. */
    public RxGalleryFinal selected(List<MediaBean> list) {
        selected.clear();
        selected.addAll(list);
        return this;
    }

    /** Android's picker draws the images, so the loader type is only accepted. */
    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<?> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        pending = this;
        Intent intent = new Intent(context, GalleryPickActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
