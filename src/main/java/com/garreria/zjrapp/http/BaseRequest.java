/*
 * Gives every API call one shared path from send to callback. send() checks the network and queues
 * the request. parseNetworkResponse runs on Volley's worker thread: it decrypts bodies that lack a
 * status field, parses the result into the model type taken from the callback, and stores it in
 * the response field. The main-thread delivery then reads that field. The status code picks one of
 * three outcomes: onSuccess, a session reset through handleLoginStatus, or onError. onFinish
 * follows each delivery.
 */
package com.garreria.zjrapp.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garreria.zjrapp.activity.LoginActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.config.App;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.manager.ActivityStack;
import com.garreria.zjrapp.manager.PushManager;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.model.RequestModel;
import com.garreria.zjrapp.utils.AESUtil;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 所有请求的基类
 */
public abstract class BaseRequest<T extends BaseActModel> extends Request<T> {
    protected Context context;
    protected RequestModel requestModel;
    /**
     * May be null; handleLoginStatus uses it unguarded but only runs after dispatchResult has
     * checked it.
     */
    protected ResultCallback<T> callback;
    /**
     * Written on the worker thread by parseData and read during delivery; it stays null when
     * parsing fails, which turns into a ParseError.
     */
    private T response;
    private boolean showToast = true;

    /**
     * The retry policy gives a 10 s first timeout, one retry and multiplier 1, so per
     * DefaultRetryPolicy the retry waits 10000 + 10000 × 1 = 20000 ms, about 30 s in total.
     */
    public BaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);

        //设置默认重试策略
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
    }

    @Override
    protected void deliverResponse(T response) {
        dispatchResult(response);
        finish();
    }

    /**
     * onStart fires only after queueing. Offline, nothing is queued, onError gets a null model and
     * onFinish is not called.
     */
    public void send() {
        if (TANetWorkUtil.isNetworkAvailable(getContext())) {
            RequestManager.getInstance(getContext())
                    .addRequest(BaseRequest.this);
            if (callback != null)
                callback.onStart();
        } else {
            showTip("网络不可用");
            if (callback != null)
                callback.onError(new VolleyError("网络不可用"), null);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<T> result;

        try {
            parseBody(networkResponse);
            // A null model, from an empty body or data that can't map to T, sends Volley down
            // deliverError instead of deliverResponse.
            result = (response != null) ? Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse)) : Response.error(new ParseError(networkResponse));

        } catch (UnsupportedEncodingException e) {
            result = Response.error((new ParseError(e)));
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    protected void dispatchResult(T response) {
        // Toasts the server's info text unless it is one of the two fixed success messages.
        if (showToast && this.response != null && !"操作成功".equals(this.response.getInfo()) && !"获取成功".equals(this.response.getInfo())) {
            ToastUtil.postToast(getContext(), this.response.getInfo());
        }
        // When handleLoginStatus recognises a session code it has already called onError, so the
        // normal branch is skipped.
        if (callback != null && !handleLoginStatus()) {
            // Only status 10000 counts as success; everything else reaches onError with whatever
            // model was parsed.
            if (this.response != null && this.response.getStatus() == 10000) {
                callback.onSuccess(response);
            } else {
                callback.onError(new VolleyError("错误:操作失败!"), this.response);
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error == null) {
            showTip("网络不给力!");
        } else if (error.networkResponse != null) {
            LogUtils.logInfo("=======error.networkResponse.statusCode=======" + error.networkResponse.statusCode);
            handleError(error.getCause());
        } else
            handleError(error.getCause());
        // Volley's base method calls the constructor's ErrorListener, the callback's listener, so
        // onError(error, null) runs before onFinish.
        super.deliverError(error);
        finish();
    }

    public void finish() {
        if (callback != null)
            callback.onFinish();
    }

    private Context getContext() {
        return context != null ? context : App.getInstance();
    }

    protected String getLogTag() {
        return null;
    }

    private void parseBody(NetworkResponse networkResponse) throws UnsupportedEncodingException {
        String resultString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
        LogUtils.logInfo("==origin response==>>>>>" + getLogTag());
        LogUtils.logInfo("<<<<<=====>>>>>" + resultString);
        if (!TextUtils.isEmpty(resultString)) {
            // A plain reply carries a status field; anything else goes through AESUtil.decrypt
            // first.
            if (!resultString.contains("\"status\":")) {
                resultString = AESUtil.decrypt(resultString);
            }
            // Replaces false, [] and [null] values with null, e.g. {"list":[],"ok":false} becomes
            // {"list":null,"ok":null}; the match is textual, so string contents are changed too.
            if (resultString.contains("\":false")) {
                resultString = resultString.replace("\":false", "\":null");
            }
            if (resultString.contains("\":[]")) {
                resultString = resultString.replace("\":[]", "\":null");
            }
            if (resultString.contains("\":[null]")) {
                resultString = resultString.replace("\":[null]", "\":null");
            }
            BaseActModel response = JSON.parseObject(resultString, BaseActModel.class);
            // Empty data becomes a one-field placeholder object so parseData still yields a T with
            // default fields; processData sees only real data.
            if (TextUtils.isEmpty(response.getData())) {
                response.setData("{ \"a\": \"a\" }");
            } else
                response.setData(processData(response.getData()));
            parseData(response.getData());
            // Status and info come from the envelope, so they are copied onto the typed model.
            if (this.response != null) {
                this.response.setInfo(response.getInfo());
                this.response.setStatus(response.getStatus());
            }
        }
    }

    protected void parseData(String data) {
        try {
            // T is the callback class's first type argument; if that is not a plain Class, nothing
            // is parsed and the request ends in a ParseError.
            Type type = GenericTypes.getTypeArgument(callback.getClass(), 0);
            if (type instanceof Class) {
                this.response = JSON.parseObject(data, (Class<T>) type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登录状态回调
     *
     * @return 是否识别并处理该状态码
     */
    private boolean handleLoginStatus() {
        boolean isHandled = false;
        if (response != null) {
            // Both codes reset the session: onError runs, and the stored user is replaced by a
            // guest that keeps only its city. The push alias is also removed, and the app returns
            // to MainActivity with the other screens closed.
            if (response.getStatus() == 30103 || response.getStatus() == 30102) {
                callback.onError(new VolleyError("登录超时!"), response);
                /*
                清除用户数据，重置本地缓存
                 */
                LocalUserModelDao userDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                LocalUserModel storedUser = userDao.queryBuilder().build().unique();
                LocalUserModel guestUser = new LocalUserModel();
                guestUser.setCityId(storedUser.getCityId());
                userDao.deleteAll();
                userDao.insert(guestUser);
                //取消推送绑定
                PushManager.removeAlias(storedUser.getPhone());
                if (ActivityStack.getInstance().currentActivity() != null) {
                    EventBusUtils.postEvent(EventBusUtils.createEventBundle("login_time_out"));
                    IntentUtils.startActivity(ActivityStack.getInstance().currentActivity(), MainActivity.class);
                    ActivityStack.getInstance().finishAllExceptClass(MainActivity.class);
                }
                isHandled = true;
            } else if (response.getStatus() == 30105) {
                callback.onError(new VolleyError("您还未登录,请先登录"), response);
                if (ActivityStack.getInstance().currentActivity() != null) {
                    EventBusUtils.postEvent(EventBusUtils.createEventBundle("login_time_out"));
                    IntentUtils.startActivity(ActivityStack.getInstance().currentActivity(), LoginActivity.class);
                }
                isHandled = true;
            }
        }
        return isHandled;
    }

    public BaseRequest<T> setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    private void showTip(String msg) {
        // Without a request model no tip is shown.
        if (requestModel != null&&requestModel.isNeedShowErrorTip()) {
            ToastUtil.showToastWithAppContext(msg);
        }
    }

    /**
     * 处理错误
     *
     * @param error 错误
     */
    protected void handleError(Throwable error) {
        // ConnectException extends SocketException, so it must be tested first to reach its own
        // branch.
        if (error != null) {
            if (error instanceof JSONException) {
                showTip("错误:数据解析异常!");
            } else if (error instanceof UnknownHostException) {
                showTip("错误:无法访问的服务器地址!");
            } else if (error instanceof ConnectException) {
                showTip("错误:连接服务器失败!");
            } else if (error instanceof SocketTimeoutException || error instanceof ConnectTimeoutException) {
                showTip("错误:连接超时!");
            } else if (error instanceof SocketException) {
                showTip("错误:连接服务器失败!");
            } else
                showTip("网络不给力!");
            LogUtils.logError("method:" + getLogTag() + ",error:" + error.toString());
        } else {
            showTip("网络不给力!");
        }
    }

    /**
     * Hook applied in parseBody to non-empty data before parseData; the default returns it
     * unchanged.
     */
    protected String processData(String data) {
        return data;
    }
}
