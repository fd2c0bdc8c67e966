package com.garreria.zjrapp.utils;

import android.content.Context;

import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.UpFileModel;

import java.io.File;
import java.util.Map;

public class UploadUtil {

    /**
     * Uploads all files in one request; the reply maps each file key to the stored file name.
     * water goes out as the request's "water" part ("0" for the avatar, "1" for comment photos).
     */
    public void uploadFiles(Context context, Map<String, File> files, String water, ResultCallback<UpFileModel> callback) {
        // Files, water and callback are passed on unchanged; the result arrives only through
        // callback, never as a return value.
        ApiRequests.uploadCertificates(context, "", files, water, callback);
    }
}
