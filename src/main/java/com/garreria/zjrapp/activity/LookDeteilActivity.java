/*
 * Shows a paged list of bill detail entries, with pull-to-refresh and load-more. Both gestures go
 * through the shared page model before calling loadDetails. Each response clears the adapter when
 * it reports page 1 and appends otherwise.
 */
package com.garreria.zjrapp.activity;

import android.support.annotation.Nullable;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.BillDetailAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BillDetailModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

public class LookDeteilActivity extends BaseActivity implements  BGARefreshLayout.BGARefreshLayoutDelegate {

    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private BillDetailAdapter adapter;


    PageModel pageModel = new PageModel();
    /**
     * Only gates the no_more toast so it appears once. Nothing resets it.
     */
    private boolean hasMore = true;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_look_detail;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshlayout);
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
        adapter = new BillDetailAdapter(activity);
        listView.setAdapter(adapter);
        new EmptyView(activity).setListView(listView);

        // The first load uses the page that a new PageModel starts at. It runs without
        // beginRefreshing, so no refresh indicator is shown.
        loadDetails();
    }

    private void loadDetails() {
        ApiRequests.getBillDetail(activity, pageModel.getCurrpage(), new ResultCallback<BillDetailModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(BillDetailModel response) {
                refreshLayout.endRefreshing();
                // A null response leaves both the list and the page model untouched.
                if (response != null) {
                    pageModel.update(response.getPage());
                    List<BillDetailModel.ListBean> data = response.getList();
                    if (pageModel.getCurrpage() == 1) {
                        adapter.clear();
                    }
                    // An empty page adds nothing, but page 1 has already cleared the old rows, so
                    // the list ends up empty.
                    if (data != null && data.size() > 0) {
                        adapter.addAll(data);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable BillDetailModel response) {
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                pageModel.decrement();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        pageModel.resetPage();
        loadDetails();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // When increment returns false, no request is made and the load-more indicator is stopped.
        // The no_more toast shows only the first time.
        if (pageModel.increment() == false) {
            refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
                showToast(getString(R.string.no_more));
            }
        } else {
            loadDetails();
            return true;
        }

        // Returns whether a page load was started.
        return false;
    }
}
