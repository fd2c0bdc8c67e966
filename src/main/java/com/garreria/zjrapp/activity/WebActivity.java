/*
 * Shows either a web page or HTML fetched from the server in one WebView. start and launch pack
 * four string extras through createBundle, and initParams reads them back under the same resource
 * keys. initData then picks exactly one source in a fixed priority: url, then docKey (document
 * request), then id (message detail request). A title passed by the caller always wins; otherwise
 * the document's or message's own title is used, or the loaded page's title once it finishes.
 * initView must run before initListener and initData, since both use titleView and webView.
 */
package com.garreria.zjrapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.DocumentModel;
import com.garreria.zjrapp.model.MessageDetailModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.TitleView;

/**
 * 网页/文档页面：有url时打开网页；否则按文档key取文档，或按消息id取站内消息详情，显示其HTML内容
 */
public class WebActivity extends BaseActivity {

    private TitleView titleView;
    private WebView webView;
    /**
     * Caller-supplied title; while empty, showContent and onPageFinished are allowed to put their
     * own title in the title bar.
     */
    private String title;
    private String id;
    /**
     * Document key; it travels in the Bundle under the intent_key_type key, not under a key of its
     * own.
     */
    private String docKey;
    private String url;

    public static void start(Context context, String title, String id, String docKey, String url) {
        IntentUtils.startActivityWithBundle(context, WebActivity.class, createBundle(context, title, id, docKey, url));
    }

    public static void launch(Activity activity, String title, String id, String docKey, String url) {
        IntentUtils.launchActivityWithBundle(activity, WebActivity.class, createBundle(activity, title, id, docKey, url));
    }

    /**
     * Shared by start and launch so both write the same keys that initParams reads; null values
     * are stored as null and read back as null.
     */
    private static Bundle createBundle(Context context, String title, String id, String docKey, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.intent_key_name), title);
        bundle.putString(context.getString(R.string.intent_key_id), id);
        bundle.putString(context.getString(R.string.intent_key_type), docKey);
        bundle.putString(context.getString(R.string.intent_key_url), url);
        return bundle;
    }

    @Override
    protected void initParams() {
        // 推送只带 intent_key_url 或 intent_key_id
        Bundle bundle = getIntent().getExtras();
        // Without extras all four fields stay null, and initData then sets no title and loads
        // nothing.
        if (bundle != null) {
            title = bundle.getString(getString(R.string.intent_key_name));
            id = bundle.getString(getString(R.string.intent_key_id));
            docKey = bundle.getString(getString(R.string.intent_key_type));
            url = bundle.getString(getString(R.string.intent_key_url));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        // Set here, before initData loads anything, so scripts on the first page already run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // 没有传入标题时显示网页自己的标题
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                    titleView.setTitle(view.getTitle());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The passed title is set before any load, so the later checks on an empty title leave it
        // in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
        // Example: with both url and id given, only the url is loaded and the message request is
        // never sent.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(docKey)) {
            loadDocument();
        } else if (!TextUtils.isEmpty(id)) {
            loadMessage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and only closes the screen when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, so it cannot outlive the
        // screen.
        webView.destroy();
        super.onDestroy();
    }

    private void showContent(String contentTitle, String content) {
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(contentTitle)) {
            titleView.setTitle(contentTitle);
        }
        // No base URL, so relative links inside the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    private void loadDocument() {
        // Any error only hides the loading view and leaves the WebView empty; onFinish hides it
        // again after the other callbacks.
        ApiRequests.getDocument(activity, docKey, new ResultCallback<DocumentModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(DocumentModel model) {
                dismissLoading();
                showContent(model.getTitle(), model.getContent());
            }

            @Override
            public void onError(VolleyError error, @Nullable DocumentModel model) {
                dismissLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    private void loadMessage() {
        // Same flow as loadDocument, but keyed by the message id and using the message's title and
        // content.
        ApiRequests.getMessageDetail(activity, id, new ResultCallback<MessageDetailModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(MessageDetailModel model) {
                dismissLoading();
                showContent(model.getTitle(), model.getContent());
            }

            @Override
            public void onError(VolleyError error, @Nullable MessageDetailModel model) {
                dismissLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
