/*
 * Builds a POST request whose form body carries the request model's data as encrypted JSON, plus a
 * signature. getParams merges the private parameters into the data map under "params" and encrypts
 * the whole JSON with AESUtil. It then adds the server version and a Unix-seconds timestamp. Last,
 * it signs the key-sorted private parameters together with the timestamp as an uppercase MD5. If
 * any step fails, the error goes to handleError and the request falls back to super.getParams().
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

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SignedPostRequest<T extends BaseActModel> extends BaseRequest<T> {

    /**
     * The request is a POST, and the URL comes from
     * ApiConfig.switchApiUrl() once, when the request is built.
     */
    public SignedPostRequest(@Nullable Context context, RequestModel requestModel, ResultCallback<T> callback) {
        super(Method.POST, ApiConfig.switchApiUrl(), callback.getListener());
        this.callback = callback;
        this.context = context;
        this.requestModel = requestModel;
    }

    // 参数加密并附加签名
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> paramsMap = null;
        if (requestModel != null) {
            Map<String, Object> data = requestModel.getData();
            Map<String, Object> priParams = requestModel.getPriParams();
            if (data != null && data.size() > 0) {
                try {
                    if (priParams != null && priParams.size() > 0) {
                        // This writes into the model's own data map, so the private parameters
                        // travel inside the encrypted JSON. A second call to getParams overwrites
                        // the same key.
                        data.put("params", JsonUtil.toJson(priParams));
                    }
                    String json = JsonUtil.toJson(data);
                    String request = AESUtil.encrypt(json);
                    String ver = requestModel.getServerVersion();
                    paramsMap = new HashMap<>();
                    paramsMap.put("request", request);
                    paramsMap.put("_v", ver);
                    // Seconds since the epoch. The same string is reused in the signed text below,
                    // so the sent timestamp and the signed timestamp always match.
                    paramsMap.put("_t", String.valueOf(System.currentTimeMillis() / 1000));
                    StringBuilder stringBuilder = new StringBuilder();
                    if (priParams != null && priParams.size() > 0) {
                        // priParams is a TreeMap keyed by String, so the pairs come out in
                        // ascending key order. Values are URL-encoded in UTF-8; for example {b=x
                        // y, a=1} gives "a=1&b=x+y&".
                        for (Map.Entry<String, Object> entry : priParams.entrySet()) {
                            stringBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                        }
                    }
                    // With no private parameters, the text starts with a lone "&" before the key
                    // pair. So the signed text always has a separator in front of the timestamp
                    // entry.
                    if (TextUtils.isEmpty(stringBuilder.toString())) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append("SIGN_KEY_PLACEHOLDER").append("=").append(paramsMap.get("_t"));
                    String s = stringBuilder.toString();
                    // URLEncoder leaves "*" unencoded, so it is percent-encoded here by hand:
                    // "a*b" becomes "a%2Ab".
                    if (s != null && s.contains("*")) {
                        s = s.replace("*", "%2A");
                    }
                    String sign = Md5Util.md5(s).toUpperCase();
                    paramsMap.put("sign", sign);
                    LogUtils.printJson("commit params", paramsMap);
                } catch (Exception e) {
                    // A JSON, encryption or encoding failure is reported, and the base parameters
                    // are returned instead of a half-built map.
                    handleError(new VolleyError(e));
                    return super.getParams();
                }
            }
        }
        // Reached when there is no model or its data map is empty. In that case nothing is
        // encrypted or signed.
        if (paramsMap == null) return super.getParams();
        return paramsMap;
    }
}
