/*
 * Sends a GET whose encrypted JSON payload, server version, seconds timestamp and MD5 signature
 * are appended to the base URL as query fields; response handling comes from BaseRequest.
 */
package com.garreria.zjrapp.http;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garreria.zjrapp.config.ApiConfig;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.RequestModel;
import com.garreria.zjrapp.utils.AESUtil;
import com.garreria.zjrapp.utils.JsonUtil;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.utils.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GetRequest<T extends BaseActModel> extends BaseRequest<T> {
    public GetRequest(@Nullable Context context, RequestModel requestModel, ResultCallback<T> callback) {
        // The URL is built once here, so a retry reuses this timestamp and signature.
        super(Method.GET, buildUrl(requestModel, true), callback.getListener());
        this.callback = callback;
        this.context = context;
        this.requestModel = requestModel;
    }

    /**
     * showLog only gates the two log lines.
     */
    private static String buildUrl(RequestModel requestModel, boolean showLog) {
        StringBuilder params = new StringBuilder(ApiConfig.switchApiUrl());
        Map<String, Object> data = requestModel.getData();
        Map<String, Object> priparams = requestModel.getPriParams();
        try {
            // Nothing is appended when data is null or empty; private params travel only inside
            // data, as a JSON string under params.
            if (data != null && data.size() > 0) {
                if (priparams != null && priparams.size() > 0) {
                    data.put("params", JsonUtil.toJson(priparams));
                }
                String jsonString = JsonUtil.toJson(data);
                if (showLog) LogUtils.printJson("params", jsonString);
                String request_data = URLEncoder.encode(AESUtil.encrypt(jsonString), "UTF-8");
                String reqVersion = requestModel.getServerVersion();
                Map<String, String> map = new HashMap<>();
                map.put("request", request_data);
                map.put("_v", reqVersion);
                map.put("_t", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder sign = new StringBuilder();
                if (priparams != null && priparams.size() > 0) {
                    for (Map.Entry<String, Object> entry : priparams.entrySet()) {
                        // Values are signed in URL-encoded form, e.g. "a b" is signed as a+b.
                        sign.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                    }
                }
                if (TextUtils.isEmpty(sign.toString())) {
                    sign.append("&");
                }
                sign.append("51yush").append("=").append(map.get("_t"));
                // * survives URLEncoder, so it becomes %2A in the signed text only; the upper-case
                // MD5 becomes sign.
                if (sign.toString() != null && sign.toString().contains("*")) {
                    String signTemp = sign.toString().replace("*", "%2A");
                    map.put("sign", Md5Util.md5(signTemp).toUpperCase());
                } else {
                    map.put("sign", Md5Util.md5(sign.toString()).toUpperCase());
                }
                // Fields come in HashMap order, each ending in &, which leaves a trailing &.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    params.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                if (showLog) LogUtils.printJson("url", params.toString());
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
