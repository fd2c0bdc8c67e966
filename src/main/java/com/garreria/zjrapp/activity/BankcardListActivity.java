/*
 * Shows the user's bound bank cards in a pull-to-refresh list and opens a card's detail screen
 * when a row is tapped. Refreshing is driven by the layout: beginRefreshing calls back into
 * onBGARefreshLayoutBeginRefreshing, which runs loadBankCards, and every callback of that request
 * ends the refresh. A footer row starts the add-card flow, after first setting the shared
 * CheckMobileActivity.sourceType so later screens know where the flow began. Success events posted
 * by that flow come back through handleEvent and trigger a fresh reload.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.BankCardAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BankCardListModel;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

public class BankcardListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Created in initData; the click listener reads its items, so it must exist before the first
     * tap.
     */
    private BankCardAdapter adapter;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_bankcard_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshlayout);
        // Passing true to the holder enables its "load more" view, but
        // onBGARefreshLayoutBeginLoadingMore returns false, so only pull-down refresh ever loads
        // data.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();

        // The delegate is what turns beginRefreshing into a network load, so it must be set before
        // initData calls beginRefreshing.
        refreshLayout.setDelegate(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<BankCardModel> bankCardList = adapter.getItems();
                // The footer row sits at index size(), so this check keeps a tap on the footer
                // from reaching get and throwing.
                if (position < bankCardList.size()) {
                    Bundle bundle = new Bundle();
                    // The detail screen gets both the row index and the card itself.
                    bundle.putInt(getString(R.string.intent_key_integer), position);
                    bundle.putSerializable(getString(R.string.intent_key_content), bankCardList.get(position));
                    IntentUtils.startActivityWithBundle(activity, BankcardDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initData() {
        //添加银行卡
        View bottomView = View.inflate(activity, R.layout.add_bankcard_buttom, null);
        // Added before setAdapter, because on older ListView versions a footer added after the
        // adapter is set is rejected.
        listView.addFooterView(bottomView);
        bottomView.findViewById(R.id.fl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static, so it stays set for CheckMobileActivity, which the add-card flow reaches
                // later and which chooses its request and return screen from this value.
                CheckMobileActivity.sourceType = CheckMobileActivity.FROM_BANK_CARD_LIST;
                IntentUtils.startActivity(activity, InputCardNoActivity.class);
            }
        });

        adapter = new BankCardAdapter(activity);
        listView.setAdapter(adapter);

        // Shows the spinner and, through the delegate, starts the first loadBankCards.
        refreshLayout.beginRefreshing();
    }

    /**
     * 加载银行卡
     */
    private void loadBankCards() {
        ApiRequests.getBindingUser(activity, new ResultCallback<BankCardListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
                // Every outcome stops the spinner. Cancel and error leave the current list
                // unchanged.
                refreshLayout.endRefreshing();
            }

            @Override
            public void onSuccess(BankCardListModel model) {
                refreshLayout.endRefreshing();
                // Clearing before adding replaces the list, so a refresh never duplicates cards.
                adapter.clear();
                adapter.addAll(model.getList());
            }

            @Override
            public void onError(VolleyError error, @Nullable BankCardListModel model) {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public void handleEvent(String type, Bundle bundle) {
        // These names match the events CheckMobileActivity posts after a card is bound or unbound.
        if ("add_bank_card_success".equals(type) || "unbind_bank_card_success".equals(type)) {
            refreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadBankCards();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false refuses load-more, since the whole list comes from one request.
        return false;
    }

}
