/*
 * Uploads files to the image upload URL as a multipart POST. getBody builds a new entity from the
 * private params and files on every call. processData reshapes a single-file reply into a keyed
 * list. The entity field ties getBody to getBodyContentType, since the content type carries that
 * entity's boundary.
 */
package com.garreria.zjrapp.http;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.garreria.zjrapp.config.ApiConfig;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.RequestModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class FileUploadRequest<T extends BaseActModel> extends BaseRequest<T> {

    private MultipartEntity multipartEntity;

    public FileUploadRequest(@Nullable Context context, RequestModel requestModel, ResultCallback<T> callback) {
        super(Method.POST, ApiConfig.IMG_UPLOAD_URL, callback.getListener());
        this.callback = callback;
        this.context = context;
        this.requestModel = requestModel;
        multipartEntity = new MultipartEntity();
    }

    @Override
    public String getBodyContentType() {
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] result;
        if (requestModel != null) {
            // A retried request builds its body again, from a new entity.
            multipartEntity = new MultipartEntity();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Map<String, Object> data = requestModel.getData();
            Map<String, Object> priparams = requestModel.getPriParams();
            Map<String, File> fileData = requestModel.getDataFile();
            try {
                if (priparams != null && priparams.size() > 0) {
                    for (Map.Entry<String, Object> entry : priparams.entrySet()) {
                        // Private params go as plain UTF-8 text parts, unencrypted and unsigned.
                        multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue().toString(), Charset.forName("UTF-8")));
                    }
                }
                if (fileData != null && fileData.size() > 0) {
                    // Several files keep their map keys as part names; a single file is always
                    // sent as part file, and processData later uses its key to label the reply.
                    if (fileData.size() > 1) {
                        for (Map.Entry<String, File> entry : fileData.entrySet()) {
                            multipartEntity.addPart(entry.getKey(), new FileBody(entry.getValue()));
                        }
                    } else {
                        Iterator<Map.Entry<String, File>> iter = fileData.entrySet().iterator();
                        Map.Entry<String, File> entry = iter.next();
                        multipartEntity.addPart("file", new FileBody(entry.getValue()));
                    }
                }
                multipartEntity.writeTo(bos);
                result = bos.toByteArray();
            } catch (Exception e) {
                // Reports through deliverError, so the callback sees onError and onFinish, then
                // falls back to Volley's default body.
                deliverError(new VolleyError(e));
                result = super.getBody();
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else
            result = super.getBody();
        return result;
    }

    @Override
    protected String processData(String data) {
        String result;
        Map<String, File> fileData = requestModel.getDataFile();
        // With exactly one file, e.g. key avatar and data "a.jpg", the result is
        // {"list":{"avatar":"a.jpg"}}; otherwise data is unchanged. requestModel must not be null
        // here.
        if (fileData == null || fileData.size() != 1) {
            result = super.processData(data);
        } else {
            Iterator<Map.Entry<String, File>> iter = fileData.entrySet().iterator();
            Map.Entry<String, File> entry = iter.next();
            result = "{\"list\":{\"" + entry.getKey() + "\":" + data + "}}";
        }
        return result;
    }
}
