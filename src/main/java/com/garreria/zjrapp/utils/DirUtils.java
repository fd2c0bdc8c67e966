package com.garreria.zjrapp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's folders, plus a file downloader (used for the APK upgrade).
 */
public class DirUtils {
    private final String url;
    private final String savePath;
    private final DownloadListener listener;

    /**
     * A folder under the app's external files folder (internal files folder when there is no
     * external storage), created if missing. The path has no trailing separator.
     */
    public static String getDirectory(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        // mkdirs returns false when the folder already exists. The path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Same folder as getDirectory, with a trailing separator so a file name can be appended.
     */
    public static String getAppDir(Context context, String name) {
        // For example, getAppDir(context, "apk") + "a.apk" names a file inside that folder.
        return getDirectory(context, name) + File.separator;
    }

    /**
     * Downloads url to savePath once start() is called.
     */
    public DirUtils(Context context, String url, String savePath, DownloadListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
    }

    /**
     * Downloads on a background thread; all listener calls come from that thread. A failed
     * download removes the partial file and reports onError.
     */
    public void start() {
        // Each call starts a new thread, so two calls download twice into the same file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        listener.onStart();
        File file = new File(savePath);
        HttpURLConnection connection = null;
        try {
            // A malformed url throws MalformedURLException, which is an IOException, so it also
            // ends in onError.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s per read. A longer stall throws SocketTimeoutException and
            // reports onError.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // The length is unknown (-1) when the server sends none; progress is then not reported.
            long total = connection.getContentLength();
            // savePath must include a folder, since getParentFile() is null for a bare file name.
            file.getParentFile().mkdirs();
            // Both streams are closed before onSuccess, so the file is complete when handed on.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    current += count;
                    if (total > 0) {
                        // For example, total 2,000,000 and current 500,000 means 25 % done.
                        listener.onProgress(total, current);
                    }
                }
            }
            listener.onSuccess(file);
        } catch (IOException e) {
            file.delete();
            // String.valueOf gives the text "null" when the exception has no message.
            listener.onError(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(long total, long current);

        void onSuccess(File file);

        void onError(String message);
    }
}
