/*
 * Lists the comments for one goods id with pull-to-refresh and load-more from a BGARefreshLayout.
 * initData starts a refresh, which resets the shared PageModel and loads the first page. Load-more
 * advances the page and loads the next one, or shows a "no more" toast. Each response updates the
 * page state from the server; page 1 replaces the list and later pages are appended.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.CommendListAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.CommendListModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

/**
 * 产品评价列表页面
 */

public class GoodsCommendActivity extends BaseActivity
        implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private GoodsDetailActivity goodsDetail;
    private String goodsId;

    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private CommendListAdapter adapter;
    /**
     * Shared by refresh and load-more: refresh resets it, load-more advances it, and each response
     * overwrites it from the server's page data.
     */
    PageModel page = new PageModel();
    /**
     * Only stops the "no more" toast from repeating; nothing sets it back to true, even after a
     * refresh.
     */
    private boolean hasMore = true;// 有更多数据

    public static void start(Context context, String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.intent_key_id), goodsId);
        IntentUtils.startActivityWithBundle(context, GoodsCommendActivity.class, bundle);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            goodsId = bundle.getString(getString(R.string.intent_key_id));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_goods_commend;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshlayout);
        // The true argument enables the load-more footer, which drives
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initData() {
        adapter = new CommendListAdapter(activity);
        listView.setAdapter(adapter);

        EmptyView emptyView = new EmptyView(activity);
        emptyView.setListView(listView);

        // Starting the refresh programmatically calls onBGARefreshLayoutBeginRefreshing, which
        // makes the first request.
        refreshLayout.beginRefreshing();
    }

    // 获取评论列表
    private void loadComments() {
        ApiRequests.getGoodsComments(activity, goodsId, page.getCurrpage(),
                new ResultCallback<CommendListModel>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // Ends both spinners whichever kind of load this was.
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onSuccess(CommendListModel model) {
                        refreshLayout.endRefreshing();
                        // The page is updated from the response before the check below, so
                        // clearing depends on the page the server reports.
                        page.update(model.getPage());
                        List<CommendListModel.ListBean> comments = model.getList();
                        // Page 1 replaces the list, so a pull-to-refresh drops old rows; any later
                        // page is appended.
                        if(page.getCurrpage() == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(comments);
                    }

                    @Override
                    public void onError(VolleyError error, @Nullable CommendListModel result) {
                        refreshLayout.endRefreshing();
                        // A failed later page is asked for again by the next load-more.
                        page.decrement();
                    }
                });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page.resetPage();
        loadComments();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When increment reports no further page, the footer is closed at once and no request is
        // made; the toast shows only the first time.
        if(!page.increment()){
            this.refreshLayout.endLoadingMore();
            if(hasMore) {
                hasMore = false;
                showToast(getString(R.string.no_more));  
            }
        }
        else {
            loadComments();
            // True tells the layout that a load began; the footer is closed again in the request's
            // onFinish.
            return true;
        }
        // Returns whether a page load was started.
        return false;
    }
}
