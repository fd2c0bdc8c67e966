/*
 * Lists the user's messages in a paged list inside a BGARefreshLayout, with pull-down refresh,
 * load-more, per-row delete and a tap that routes by message type. initData attaches the adapter
 * and its listener, then starts a refresh; the delegate's refresh callback resets the page and
 * calls loadMessageList, while load-more advances the page instead. Page 1 responses replace the
 * rows, and later pages append to them.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.MsgListAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.MsgModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

/**
 * 消息列表
 */

public class MessageListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private MsgListAdapter messageAdapter;
    /**
     * Paging state shared by both delegate callbacks and loadMessageList.
     */
    PageModel pageInfo = new PageModel();

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_mess_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        refreshLayout  = (BGARefreshLayout) findViewById(R.id.refreshlayout);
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
        messageAdapter = new MsgListAdapter(activity);
        listView.setAdapter(messageAdapter);
        EmptyView emptyView = new EmptyView(activity);
        emptyView.setListView(listView);

        messageAdapter.setListener(new MsgListAdapter.OnMsgItemListener() {
            @Override
            public void onDeleteClick(int position, String id) {
                deleteMessage(position, id);
            }

            @Override
            public void onItemClick(int position, MsgModel.ListBean listBean) {
                handleMessageClick(listBean);
            }
        });
        // This fires onBGARefreshLayoutBeginRefreshing, which performs the first load.
        refreshLayout.beginRefreshing();
    }

    //处理点击
    private void handleMessageClick(MsgModel.ListBean bean) {
        // An empty or unlisted type falls out of the switch and the tap does nothing.
        String type = bean.getType();
        if (!TextUtils.isEmpty(type)) {
            Bundle bundle = new Bundle();
            switch (type) {
                case "send_coupons":
                    //券
                    IntentUtils.openActivity(activity, CouponListActivity.class);
                    break;
                // These four types fall through to one case that opens LookDeteilActivity without
                // extras.
                case "refund":
                    //退款
                case "charge":
                    //充值
                case "charge_give":
                    //充值有赠送
                case "slow_compen":
                    IntentUtils.openActivity(activity, LookDeteilActivity.class);
                    break;
                // These four types fall through to one case that passes the message id as the
                // order id to OrderDetailActivity.
                case "cancel_order":
                    //关闭订单
                case "delivery":
                    //已发货
                case "receive":
                    //已收货
                case "pay_success":
                    //已付款
                    bundle.putString(getString(R.string.intent_key_id), bean.getId());
                    IntentUtils.openActivityWithBundle(activity, OrderDetailActivity.class, bundle);
                    break;

                case "jump_page":
                    //跳页面
                    WebActivity.launch(activity, "", "", "", bean.getUrl());
                    break;
                // Here the mid value goes in the second launch argument and no URL is given.
                case "jump_editor":
                    WebActivity.launch(activity, "", bean.getMid(), "", "");
                    break;
            }
        }
    }

    //删除消息
    private void deleteMessage(final int position, String id) {
        ApiRequests.deleteMessage(activity, id, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseActModel response) {
                // The row is removed only after the server confirms, and a position past the list
                // end is ignored.
                List<MsgModel.ListBean> messages = messageAdapter.getItems();
                if (messages != null && messages.size() > position) {
                    messages.remove(position);
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel errorData) {

            }
        });
    }

    //加载消息列表
    private void loadMessageList() {
        ApiRequests.getMessageList(activity, pageInfo.getCurrpage(), new ResultCallback<MsgModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(MsgModel response) {
                refreshLayout.endRefreshing();
                pageInfo.update(response.getPage());
                List<MsgModel.ListBean> messages = response.getList();
                // Page 1 clears the adapter so a refresh replaces the rows; later pages are
                // appended.
                if (pageInfo.getCurrpage() == 1) {
                    messageAdapter.clear();
                }
                messageAdapter.addAll(messages);
            }

            @Override
            public void onError(VolleyError error, @Nullable MsgModel errorData) {
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                pageInfo.decrement();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting first makes every refresh start from page 1 and so replace the list.
        pageInfo.resetPage();
        loadMessageList();
    }

    /**
     * Turns false at the first exhausted load-more and is never set back, so the no-more toast
     * shows at most once.
     */
    private boolean hasMore = true;
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When increment reports no further page, the indicator is stopped and no request is sent.
        if (!pageInfo.increment()) {
            this.refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
                showToast(getString(R.string.no_more));
            }
        } else {
            loadMessageList();
            return true;
        }
        // Returns whether a page load was started.
        return false;
    }
}
