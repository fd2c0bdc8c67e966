/*
 * Shows the points balance and a paged list of point records with pull-to-refresh and load-more. A
 * shared PageModel holds the page: refresh resets it before loading, load-more advances it, and a
 * failed load steps it back. A reply whose page becomes 1 replaces the rows, while later pages
 * append.
 */
package com.garreria.zjrapp.activity;

import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.ScoreDetailsAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.model.ScoreDetailsModel;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

/**
 *积分明细
 */
public class ScoreDetailsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;

    private ScoreDetailsAdapter adapter;
    /**
     * Page cursor shared by every load. loadScores sends its current page, and each reply's page
     * data is fed back through update.
     */
    PageModel pageModel = new PageModel();
    private TextView tvScore;
    /**
     * Lets the no-more toast show only once, since nothing sets it back to true, not even a
     * refresh.
     */
    private boolean hasMore = true;


    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_score_details;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));
        listView = (ListView) findViewById(R.id.listview);
        tvScore = (TextView) findViewById(R.id.tv_score);

    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initData() {
        adapter = new ScoreDetailsAdapter(activity);
        listView.setAdapter(adapter);
        new EmptyView(activity).setListView(listView);
        loadScores();
    }

    private void loadScores() {
        // The page sent is the cursor's value when the request is made. Both refresh and load-more
        // indicators are ended in onFinish whatever the outcome.
        ApiRequests.getStoreDetail(activity, pageModel.getCurrpage(), new ResultCallback<ScoreDetailsModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(ScoreDetailsModel dataBean) {
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
                if (dataBean != null) {
                    tvScore.setText(dataBean.getStore());
                    pageModel.update(dataBean.getPage());
                    List<ScoreDetailsModel.ListBean> data = dataBean.getList();
                    // The check runs after update, so it uses the page reported by the reply. An
                    // empty first page leaves the list empty.
                    if (pageModel.getCurrpage() == 1) {
                        adapter.clear();
                    }
                    if (data != null && data.size() > 0) {
                        adapter.addAll(data);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable ScoreDetailsModel dataBean) {
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                pageModel.decrement();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Resetting before loading makes the request ask for the first page, whose reply clears
        // the old rows.
        pageModel.resetPage();
        loadScores();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // When increment reports no further page, load-more ends at once, the toast shows the
        // first time only and false is returned.
        if (!pageModel.increment()) {
            refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
                showToast(getResources().getString(R.string.no_more));
            }
        } else {
            loadScores();
            return true;
        }
        // Returns whether a page load was started.
        return false;
    }
}
