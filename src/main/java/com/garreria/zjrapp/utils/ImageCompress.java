package com.garreria.zjrapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shrinks photos before upload: each image is scaled down so its longer side is at most
 * MAX_SIDE pixels and saved as a JPEG in the cache folder.
 * Use: ImageCompress.with(activity).setListener(listener).compress(paths).
 */
public class ImageCompress {
    /**
     * MAX_SIDE is in pixels. QUALITY is the JPEG quality, 0 to 100.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private final Activity activity;
    private CompressListener listener;

    private ImageCompress(Activity activity) {
        this.activity = activity;
    }

    public static ImageCompress with(Activity activity) {
        return new ImageCompress(activity);
    }

    public ImageCompress setListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageCompress setCompressListener(CompressListener listener) {
        return setListener(listener);
    }

    /**
     * Compresses the images (key -> file path) on a background thread. onStart comes at once;
     * afterwards, on the main thread, onSuccess gets the compressed files under the same keys, or
     * onFailure comes when any image cannot be read or written.
     */
    public void compress(final Map<String, String> paths) {
        // Runs on the caller's thread.
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, File> files = new LinkedHashMap<>();
                boolean ok = true;
                try {
                    for (Map.Entry<String, String> entry : paths.entrySet()) {
                        files.put(entry.getKey(), compressOne(entry.getValue()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean success = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the result arrives, so whichever listener is set
                        // at that moment is called.
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSuccess(files);
                        } else {
                            listener.onFailure(new CompressResult());
                        }
                    }
                });
            }
        }).start();
    }

    private File compressOne(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only, so no pixels load. outWidth and outHeight are -1 when the file cannot be
        // decoded, and the decode below then returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halves until the longer side is at most 2 × MAX_SIDE, so it never falls below MAX_SIDE.
        // For example, 6000 px gives sampleSize 4 and decodes at 1500 px.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE * 2) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // For example, 1500 × 1000 gives scale 0.853 and 1280 × 853. Images already within
        // MAX_SIDE keep their size and are only re-encoded.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            // Frees the larger decode at once, so two big bitmaps are not held together.
            bitmap.recycle();
            bitmap = scaled;
        }
        // Each image gets a unique name, so files in one batch never overwrite each other.
        File out = File.createTempFile("compress_", ".jpg", activity.getCacheDir());
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Callbacks of one compression. A listener overrides the names it uses: onSuccess hands on to
     * onFilesCompressed, and onFailure to onResult.
     */
    public interface CompressListener {
        default void onStart() {
        }

        /**
         * Overriding onSuccess replaces the hand-on, so onFilesCompressed is then never called.
         * The same holds for onFailure and onResult.
         */
        default void onSuccess(Map<String, File> files) {
            onFilesCompressed(files);
        }

        default void onFilesCompressed(Map<String, File> files) {
        }

        default void onFailure(CompressResult result) {
            onResult(result);
        }

        default void onResult(CompressResult result) {
        }
    }

    /**
     * Handed to the failure callbacks.
     */
    public static class CompressResult {
    }
}
