/*
 * Shows a paged list of comments for one goods item inside GoodsDetailActivity. A pull-down
 * refresh resets the page and loads the first page. A pull-up load-more moves to the next page and
 * appends its rows. Both paths go through requestCommendList, which stores the server's page data
 * in the shared PageModel.
 */
package com.garreria.zjrapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.adapter.CommendListAdapter;
import com.garreria.zjrapp.http.GoodsApi;
import com.garreria.zjrapp.http.HttpCallback;
import com.garreria.zjrapp.model.CommendListModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.view.EmptyView;

import java.util.List;

/**
 * 商品评论
 */
public class GoodsCommendFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private CommendListAdapter adapter;
    private String goodsId;
    private GoodsDetailActivity activity;
    /**
     * Shared page cursor. Both refresh delegates move it before a request, requestCommendList
     * sends its current page, and onSuccess overwrites it from the response.
     */
    PageModel page=new PageModel();
    /**
     * Once cleared it is never set back to true, so the no-more toast appears at most once per
     * fragment.
     */
    private boolean canLoadMore=true;

    @Override
    protected void readArguments() {
        Bundle arg= getArguments();
        if(arg!=null){
            // If no arguments are passed, goodsId stays null and is sent to the request as null.
            goodsId= arg.getString(getString(R.string.intent_key_id));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_goods_commend;
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // The cast requires the host to be GoodsDetailActivity, because onShow and initView call
        // its methods.
        activity= (GoodsDetailActivity) getActivity();
        refreshLayout= (BGARefreshLayout) rootView.findViewById(R.id.refreshlayout);
        // In this refresh library the true flag turns on the load-more footer, which is what
        // triggers onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        listView= (ListView) rootView.findViewById(R.id.listview);
    }

    @Override
    protected void onShow() {
        activity.onCommendPageShow();
    }

    @Override
    protected void setListeners() {
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        activity.setTitleBarAlpha(1.0F);
        adapter=new CommendListAdapter(context);
        listView.setAdapter(adapter);
        new EmptyView(context).setListView(listView);
    }

    @Override
    protected void startRefresh() {
        refreshLayout.beginRefreshing();
    }

    private void requestCommendList(){
        GoodsApi.getCommendList(context, goodsId, page.getCurrpage(), new HttpCallback<CommendListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Runs after either outcome and stops whichever indicator, refresh or load-more,
                // started the request.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(CommendListModel res) {
                refreshLayout.endRefreshing();
                // The page is updated before the first-page check, so a refresh answered with page
                // 1 clears the old rows, while page 2 or later is appended.
                page.update(res.getPage());
                List<CommendListModel.ListBean> listBeans = res.getList();
                if(page.getCurrpage()==1){//当前下拉刷新的位置是处于第一页
                    adapter.clear();//删除以前存在的数据
                }

                adapter.addAll(listBeans);
            }

            @Override
            public void onFailure(VolleyError error, @Nullable CommendListModel res) {
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                page.decrement();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // The page is reset before requesting, so a refresh always fetches the first page.
        page.resetPage();
        requestCommendList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // When increment does not advance, loading-more stops and no request is made.
        if(!page.increment()){
            refreshLayout.endLoadingMore();
            if(canLoadMore){
                canLoadMore=false;
                showToast(getString(R.string.no_more));
            }
        }else{
            requestCommendList();
            return true;
        }
        // Returns whether a page load was started.
        return false;
    }
}
