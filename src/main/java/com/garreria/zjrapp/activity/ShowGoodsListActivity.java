/*
 * Shows the goods list for one type and id, fetched from the server, with a goods count and a
 * money total. Callers open it through start, which puts the id and type into the intent extras
 * under string-resource keys. initParams reads them back with the same keys, so the two must stay
 * in step. initData binds an empty adapter and then starts the request, and the success callback
 * fills the list and the two summary labels.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.ShowGoodsAdapter;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.ShowGoodsListModel;
import com.garreria.zjrapp.model.ShowGoodsModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

public class ShowGoodsListActivity extends BaseActivity {

    private TitleView titleView;
    private ListView listView;
    private TextView numText;
    private TextView totalMoneyText;

    private ShowGoodsAdapter adapter;

    /**
     * Both stay null when the activity is opened without extras, and they are then passed to the
     * request as null.
     */
    private String goodsType;
    private String goodsId;

    /**
     * 启动当前页面
     */
    public static void start(Context context, String goodsType, String goodsId) {
        // The keys are looked up from string resources at call time, the same lookups initParams
        // uses when it reads the extras back.
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.intent_key_id), goodsId);
        bundle.putString(context.getString(R.string.intent_key_type), goodsType);
        IntentUtils.startActivity(context, ShowGoodsListActivity.class, bundle);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsId = bundle.getString(getString(R.string.intent_key_id));
            goodsType = bundle.getString(getString(R.string.intent_key_type));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_show_goods_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        listView = (ListView) findViewById(R.id.listview);
        numText = (TextView) findViewById(R.id.txt_num);
        totalMoneyText = (TextView) findViewById(R.id.txt_total_money);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
    }

    /**
     * Uses listView, so initView must have run first. The adapter is attached before loading so
     * the success callback can fill it in place.
     */
    @Override
    protected void initData() {
        adapter = new ShowGoodsAdapter(activity, "");
        listView.setAdapter(adapter);

        loadGoodsList();
    }

    private void loadGoodsList() {
        ApiRequests.getGoodsListByType(activity, goodsType, goodsId, new ResultCallback<ShowGoodsListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ShowGoodsListModel model) {
                // Rows are replaced only when the response has at least one item. An empty or null
                // list leaves whatever the adapter already shows, which on the first load is
                // nothing.
                List<ShowGoodsModel> goodsList = model.getList();
                if (goodsList != null && goodsList.size() > 0) {
                    adapter.clear();
                    adapter.addAll(goodsList);
                }

                ShowGoodsListModel.OtherDataBean otherDataBean = model.getOther_data();
                if (otherDataBean != null) {
                    // The count is passed as the argument of a formatted string resource and the
                    // money goes through PriceUtils.formatYuanString. Without other_data, both
                    // labels keep their layout text.
                    numText.setText(getString(R.string.total_goods_nums, otherDataBean.getTotal_nums()));
                    totalMoneyText.setText(PriceUtils.formatYuanString(otherDataBean.getTotal_money()));
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable ShowGoodsListModel model) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
