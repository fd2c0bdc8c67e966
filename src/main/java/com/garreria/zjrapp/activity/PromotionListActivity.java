/*
 * Paginated promotion list with pull-to-refresh and load-more. A shared PageModel cursor is reset
 * on refresh, advanced on load-more and stepped back on failure. Add-to-cart animates the item to
 * the cart icon and updates the badge with the count the server returns. The cart icon posts
 * go_to_cart and closes the screen.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.PromotionListAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.model.PromotionListModel;
import com.garreria.zjrapp.utils.CartAnimator;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

public class PromotionListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private PromotionListAdapter goodsAdapter;
    /**
     * Page cursor shared by the refresh and load-more callbacks and by the response handlers.
     */
    PageModel pageModel = new PageModel();
    /**
     * Badge count, first taken from the launch bundle and then from each add-to-cart response.
     */
    private int cartNum;

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cartNum = bundle.getInt(getString(R.string.intent_key_integer));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_promotion;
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
        titleView.setCartListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("go_to_cart"));
                finish();
            }
        });
        titleView.setCartNum(cartNum);
        goodsAdapter = new PromotionListAdapter(activity);
        listView.setAdapter(goodsAdapter);
        // Attaches an empty-state view to the list.
        new EmptyView(activity).setListView(listView);
        goodsAdapter.setListener(new PromotionListAdapter.PromotionActionListener() {
            @Override
            public void onAddToCartClick(View view, int pos, String goodsId, String specId) {
                // The fly animation starts at once, before the request returns, and also runs if
                // it fails.
                new CartAnimator(activity).flyBitmapToCart(view, titleView.getCartView());
                addToCart(goodsId, specId);
            }

            @Override
            public void onItemClick(int pos, String goodsId, String specId) {
                GoodsDetailActivity.start(activity, goodsId, specId);
            }
        });
    }

    @Override
    protected void initData() {
        // Triggers the delegate's refresh callback, which resets the page and loads the first
        // page.
        refreshLayout.beginRefreshing();
    }


    private void loadPromotions() {
        ApiRequests.getPromotionList(activity, pageModel.getCurrpage(), new ResultCallback<PromotionListModel>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(PromotionListModel result) {
                refreshLayout.endRefreshing();

                // Page 1 clears the adapter, so a refresh replaces the items and later pages
                // append.
                pageModel.update(result.getPage());
                if (pageModel.getCurrpage() == 1) {
                    goodsAdapter.clear();
                }
                goodsAdapter.addAll(result.getList());
            }

            @Override
            public void onError(VolleyError error, @Nullable PromotionListModel result) {
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                pageModel.decrement();
            }
        });
    }

    private void addToCart(String goodsId, String specId) {
        // The badge changes only on success; errors are ignored.
        ApiRequests.addToCart(activity, goodsId, "1", specId, false, 1, new ResultCallback<CartNumModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(CartNumModel result) {
                cartNum = result.getNum();
                titleView.setCartNum(cartNum);
            }

            @Override
            public void onError(VolleyError error, @Nullable CartNumModel result) {

            }
        });
    }

    /**
     * Makes sure the "no more" toast appears only once. It is never set back to true.
     */
    private boolean hasMore = true;

    /**
     * Resets the cursor to the first page before loading, so the load replaces the list.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageModel.resetPage();
        loadPromotions();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A false result from increment means no next page. The load-more spinner is then stopped
        // and the toast is shown at most once.
        if (!pageModel.increment()) {
            this.refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
                showToast(getString(R.string.no_more));
            }
        } else {
            loadPromotions();
            return true;
        }
        // Returns whether a page load was started.
        return false;
    }
}
