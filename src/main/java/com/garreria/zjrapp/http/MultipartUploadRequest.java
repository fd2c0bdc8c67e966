/*
 * Sends a multipart POST to the configured API URL or to one the caller gives. getBody rebuilds
 * the entity on every call. The data map, with private params nested inside, is encrypted into a
 * request text part beside version, seconds timestamp and an MD5 sign. Files from the file map and
 * then the multi-file list follow as file parts. Because getBody replaces the entity field,
 * getBodyContentType reports the boundary of the entity that wrote the body.
 */
package com.garreria.zjrapp.http;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.garreria.zjrapp.config.ApiConfig;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.RequestModel;
import com.garreria.zjrapp.utils.AESUtil;
import com.garreria.zjrapp.utils.JsonUtil;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

//用于文件上传
public class MultipartUploadRequest<T extends BaseActModel> extends BaseRequest<T> {
    private MultipartEntity multipartEntity;

    public MultipartUploadRequest(@Nullable Context context, RequestModel requestModel, ResultCallback<T> callback) {
        super(Method.POST, ApiConfig.switchApiUrl(), callback.getListener());
        this.callback = callback;
        this.context = context;
        this.requestModel = requestModel;
        multipartEntity = new MultipartEntity();
    }
   //使用该方法单独写URL
    public MultipartUploadRequest(@Nullable Context context,String url, RequestModel requestModel, ResultCallback<T> callback) {
        super(Method.POST, url, callback.getListener());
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
            List<RequestModel.MultiFile> multiFileList = requestModel.getMultiFile();
            try {
                // Without data no text parts are sent, and the private params, which travel only
                // inside data, are dropped too.
                if (data != null && data.size() > 0) {
                    if (priparams != null && priparams.size() > 0) {
                        data.put("params", JsonUtil.toJson(priparams));
                    }
                    String jsonString = JsonUtil.toJson(data);
                    LogUtils.printJson("params", jsonString);
                    // Not URL-encoded here, since it goes in a form part rather than a query
                    // string.
                    String request_data = AESUtil.encrypt(jsonString);
                    String reqVersion = requestModel.getServerVersion();
                    Map<String, String> map = new HashMap<>();
                    map.put("request", request_data);
                    map.put("_v", reqVersion);
                    map.put("_t", String.valueOf(System.currentTimeMillis() / 1000));
                    StringBuilder sign = new StringBuilder();
                    if (priparams != null && priparams.size() > 0) {
                        for (Map.Entry<String, Object> entry : priparams.entrySet()) {
                            // Sign text is each private param as key=URL-encoded value&, or a lone
                            // & when none exist, then the fixed name, = and _t; {page: 2} with _t
                            // 100 gives page=2& followed by that name and =100.
                            sign.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                        }
                    }
                    if (TextUtils.isEmpty(sign.toString())) {
                        sign.append("&");
                    }
                    sign.append("51yush").append("=").append(map.get("_t"));
                    if (sign.toString() != null && sign.toString().contains("*")) {
                        String signTemp = sign.toString().replace("*", "%2A");
                        // * becomes %2A before hashing because URLEncoder keeps it; this request
                        // sends the MD5 in lower-case hex.
                        map.put("sign", Md5Util.md5(signTemp).toLowerCase());
                    } else {
                        map.put("sign", Md5Util.md5(sign.toString()).toLowerCase());
                    }
                    LogUtils.printJson("commit params", map);
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // request, _v, _t and sign become UTF-8 text parts in HashMap order.
                        multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
                if (fileData != null && fileData.size() > 0) {
                        // Each map entry becomes a file part named by its key, even when there is
                        // only one.
                        for (Map.Entry<String, File> entry : fileData.entrySet()) {
                            multipartEntity.addPart(entry.getKey(), new FileBody(entry.getValue()));
                        }
                }
                // A list can hold several files under one part name, which a map keyed by name
                // cannot; these parts follow the map's files.
                if (multiFileList != null && multiFileList.size() > 0) {
                    for (int i=0;i<multiFileList.size();i++) {
                        multipartEntity.addPart(multiFileList.get(i).getKey(), new FileBody(multiFileList.get(i).getFile()));
                    }
                }
                multipartEntity.writeTo(bos);
                result = bos.toByteArray();
            } catch (Exception e) {
                // A failure, e.g. an IOException while writing a file part, is reported through
                // deliverError and Volley's default body is used.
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
}
