/*
 * Shows the user's orders for one status as a paged, pull-to-refresh list. The status comes from
 * arguments read in onCreate, where the fragment also subscribes to EventBus until onDestroy. The
 * first visible starts the refresh header, whose delegate callback resets to page 1 and calls
 * requestOrders. Load-more advances pageModel, and certain bus events reload from page 1.
 * Responses update pageModel from the server, replace the list on page 1 and append later pages.
 */
package com.garreria.zjrapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.OrderListAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.OrderModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.view.EmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单
 */
public class OrderFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private int orderStatus;
    PageModel pageModel = new PageModel();

    private boolean canRefresh = true;
    private boolean hasMore = true;

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private OrderListAdapter adapter;

    @Override
    protected void initArguments() {
        // Registered in onCreate and unregistered in onDestroy, so events are received for that
        // whole span, including while the page is not visible.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Sent as its decimal text, so a missing bundle or key requests status "0".
            orderStatus = bundle.getInt(getString(R.string.intent_key_integer));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads on refresh_order_list, commend_over_fresh_list and pay_success_to_home_page; other
     * events and null bundles are ignored. This path calls requestOrders directly, so no refresh
     * header appears.
     */
    @Subscribe
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String eventString = bundle.getString("intent_key_event_type");
            if ("refresh_order_list".equals(eventString) || "commend_over_fresh_list".equals(eventString)
                    || "pay_success_to_home_page".equals(eventString)) {
                // canRefresh becomes true again when the request succeeds or fails, so refresh
                // events are ignored only while one is running.
                if (canRefresh) {
                    canRefresh = false;
                    // The reload starts again from page 1, which replaces the list.
                    pageModel.resetPage();
                    requestOrders();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_order;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        listView = rootView.findViewById(R.id.listview);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new OrderListAdapter(baseActivity);
        listView.setAdapter(adapter);

        new EmptyView(baseActivity).setListView(listView);

    }

    @Override
    protected void onLazyLoad() {
        // Goes through the refresh layout, so the first load shows the header and arrives at
        // onBGARefreshLayoutBeginRefreshing.
        refreshLayout.beginRefreshing();
    }

    private void requestOrders() {
        ApiRequests.getOrderList(baseActivity, "" + orderStatus, pageModel.getCurrpage(), new ResultCallback<OrderModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Both loading states are closed whether the request succeeded or failed.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(OrderModel model) {
                canRefresh = true;
                refreshLayout.endRefreshing();
                // 更新页码
                pageModel.update(model.getPage());

                // Read after update, so the server's page number decides: page 1 clears the old
                // orders, and later pages append.
                if (pageModel.getCurrpage() == 1) {
                    adapter.clear();
                }
                adapter.addAll(model.getList());
            }

            @Override
            public void onError(VolleyError error, @Nullable OrderModel model) {
                canRefresh = true;
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                pageModel.decrement();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down refresh does not touch canRefresh, so it can run while an event-triggered
        // reload is still pending.
        pageModel.resetPage();
        requestOrders();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Same paging rule as the coupon list: the toast shows once, and the return value reports
        // whether a page load was started.
        if (!pageModel.increment()) {
            this.refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
                showToast(getString(R.string.no_more));
            }
        } else {
            requestOrders();
            return true;
        }
        return false;
    }
}
