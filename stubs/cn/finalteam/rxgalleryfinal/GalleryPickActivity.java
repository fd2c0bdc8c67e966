// Part of the RxGalleryFinal stand-in (the library is not served): opens Android's own image picker,
// copies the picked images into the app's cache and hands them to the pending request's subscriber.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IMultiImageCheckedListener;

public class GalleryPickActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        RxGalleryFinal request = RxGalleryFinal.pending;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (request != null && request.multiple) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            } catch (ActivityNotFoundException e2) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RxGalleryFinal request = RxGalleryFinal.pending;
        RxGalleryFinal.pending = null;
        if (request != null && request.subscriber != null && resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            deliver(request, uris);
        }
        finish();
    }

    @SuppressWarnings("unchecked")
    private void deliver(RxGalleryFinal request, List<Uri> uris) {
        RxBusResultDisposable<Object> subscriber = (RxBusResultDisposable<Object>) request.subscriber;
        if (!request.multiple) {
            ImageCropBean bean = new ImageCropBean();
            if (!uris.isEmpty() && copy(uris.get(0), bean)) subscriber.onNext(new ImageRadioResultEvent(bean));
            return;
        }
        IMultiImageCheckedListener listener = RxGalleryListener.getInstance().getMultiImageCheckedListener();
        List<MediaBean> result = new ArrayList<>(request.selected);
        for (Uri uri : uris) {
            MediaBean bean = new MediaBean();
            if (!copy(uri, bean)) continue;
            if (result.size() >= request.maxSize) {
                if (listener != null) listener.selectedImgMax(bean, false, request.maxSize);
                break;
            }
            result.add(bean);
            if (listener != null) listener.selectedImg(bean, true);
        }
        subscriber.onNext(new ImageMultipleResultEvent(result));
    }

    /** Copies the picked image to a file of the cache and fills the bean's id and path from it. */
    private boolean copy(Uri uri, MediaBean bean) {
        File dir = new File(getCacheDir(), "rxgallery");
        dir.mkdirs();
        long id;
        try {
            id = ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            id = -1;
        }
        if (id < 0) id = System.nanoTime();
        File file = new File(dir, "IMG_" + id + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        bean.setId(id);
        bean.setOriginalPath(file.getAbsolutePath());
        return true;
    }
}
