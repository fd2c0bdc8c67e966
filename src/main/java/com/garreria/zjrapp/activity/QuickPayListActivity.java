/*
 * Lists the user's bound bank cards, with a footer button to add a new card. Selecting a card
 * posts select_quick_bank_card carrying that card and closes the screen; PayActivity.handleEvent
 * picks it up. A pull refresh, or the add_bank_card_success event, reloads the whole list.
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
import com.garreria.zjrapp.adapter.QuickPayAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BankCardListModel;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.TitleView;

public class QuickPayListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private QuickPayAdapter quickPayAdapter;

    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_quick_pay_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void handleEvent(String event, Bundle bundle) {
        // After a new card is bound elsewhere, reload so it appears.
        if ("add_bank_card_success".equals(event)) {
            refreshLayout.beginRefreshing();
        }
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initData() {
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        View view = View.inflate(activity, R.layout.quick_buttom, null);
        listView.addFooterView(view);
        view.findViewById(R.id.txt_add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static source flag set before opening card input, marking this run as coming
                // from the card list.
                CheckMobileActivity.sourceType = CheckMobileActivity.FROM_QUICK_PAY_LIST;
                IntentUtils.startActivity(activity,InputCardNoActivity.class);
            }
        });
        quickPayAdapter = new QuickPayAdapter(activity);
        listView.setAdapter(quickPayAdapter);
        quickPayAdapter.setListener(new QuickPayAdapter.QuickPayListener() {
            @Override
            public void onCardSelected(int pos, BankCardModel bankCardModel) {
                // The card goes under intent_key_data, the key PayActivity.handleEvent reads it
                // from.
                Bundle bundle = EventBusUtils.createEventBundle("select_quick_bank_card");
                bundle.putSerializable(getString(R.string.intent_key_data),bankCardModel);
                EventBusUtils.postEvent(bundle);
                finish();
            }
        });
        refreshLayout.beginRefreshing();
    }

    private void loadBankCards() {
        ApiRequests.getBindingUser(activity, new ResultCallback<BankCardListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                refreshLayout.endRefreshing();
            }

            @Override
            public void onSuccess(BankCardListModel result) {
                refreshLayout.endRefreshing();
                // Each load replaces the whole list; there is no paging.
                quickPayAdapter.clear();
                quickPayAdapter.addAll(result.getList());
            }

            @Override
            public void onError(VolleyError error, @Nullable BankCardListModel result) {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadBankCards();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns load-more off for this list.
        return false;
    }
}
