/*
 * Searches goods by keyword and switches between a history panel and a paged result list. Each
 * search stores its term in the local history table, tagged with the user's city id and moved to
 * the front if repeated, then resets paging and loads the first page. Scrolling to the last row
 * while idle loads the next page with the same saved keyword. The history shown and cleared is
 * limited to the current city. Result rows open the goods detail screen or add the item to the
 * cart directly.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.SearchHistoryAdapter;
import com.garreria.zjrapp.adapter.SearchResultAdapter;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalSearchHistoryModelDao;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.InventoryListModel;
import com.garreria.zjrapp.model.LocalSearchHistoryModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.utils.CityUtils;
import com.garreria.zjrapp.view.EmptyView;

/**
 * 商品搜索：本地搜索历史（按城市保存，可清空），搜索结果分页加载，结果可直接加入购物车
 */
public class SearchGoodsActivity extends BaseActivity {

    private View backView;
    private EditText searchEdit;
    private TextView searchText;
    private View historyLayout;
    private TextView clearText;
    private ListView historyListView;
    private View resultLayout;
    private ListView resultListView;

    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    private LocalSearchHistoryModelDao historyDao;
    /**
     * Used as the filter for every history query, insert and delete, so each city keeps its own
     * history.
     */
    private String cityId;
    /**
     * Saved by search so later pages use the searched term even if the field has since changed.
     */
    private String keyword;
    /**
     * Shared paging state: search resets it, the scroll listener advances it and onSuccess updates
     * it from the server response.
     */
    private PageModel page = new PageModel();
    /**
     * True from onStart until onError or onFinish. It keeps the scroll listener from starting
     * another page while one is in flight.
     */
    private boolean isLoading;

    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_search_goods;
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.img_back);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchText = (TextView) findViewById(R.id.txt_search);
        historyLayout = findViewById(R.id.ll_history);
        clearText = (TextView) findViewById(R.id.txt_clear);
        historyListView = (ListView) findViewById(R.id.listview_history);
        resultLayout = findViewById(R.id.fl_result);
        resultListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString().trim());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清空搜索框时回到搜索历史
                if (s.length() == 0) {
                    // Emptying the field switches back to the history panel and reloads it from
                    // the database. setText from a history tap is non-empty, so that does not
                    // trigger this.
                    showHistory();
                }
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only rows with this city's id and keeps other cities' history;
                // showHistory then reloads the now-empty list.
                historyDao.queryBuilder().where(LocalSearchHistoryModelDao.Properties.City_id.eq(cityId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                showHistory();
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the term from the tapped history row, puts it in the field with the cursor
                // at the end, and searches as if it had been typed.
                String name = historyAdapter.getItems().get(position).getGoods_name();
                searchEdit.setText(name);
                searchEdit.setSelection(searchEdit.getText().length());
                search(name);
            }
        });
        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部时加载下一页
                if (scrollState == SCROLL_STATE_IDLE && !isLoading
                        && view.getLastVisiblePosition() == resultAdapter.getCount() - 1
                        && page.increment()) {
                    requestResults();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void initData() {
        historyDao = DaoManager.getInstance().getDaoSession().getLocalSearchHistoryModelDao();
        // Converted to a string once here; the history column is compared against this string.
        cityId = String.valueOf(CityUtils.getUserCityId());

        historyAdapter = new SearchHistoryAdapter(activity);
        historyListView.setAdapter(historyAdapter);

        resultAdapter = new SearchResultAdapter(activity);
        resultListView.setAdapter(resultAdapter);
        // The result list gets an EmptyView attached to it.
        new EmptyView(activity).setListView(resultListView);
        resultAdapter.setListener(new SearchResultAdapter.SearchResultListener() {
            @Override
            public void onItemClick(int position, String id, String name, String specId) {
                // Opens the detail screen with the item's id and spec id.
                GoodsDetailActivity.start(activity, id, specId);
            }

            @Override
            public void onAddClick(int position, String id, String specId) {
                addToCart(id, specId);
            }
        });

        showHistory();
    }

    /**
     * 显示本城市的搜索历史，最近的在前
     */
    private void showHistory() {
        historyLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        historyAdapter.clear();
        // Ordered by Id descending, and the insert in search passes a null id for the DAO to
        // assign, so the latest term comes first. Searching "tea", "rice", "tea" shows tea, then
        // rice.
        historyAdapter.addAll(historyDao.queryBuilder()
                .where(LocalSearchHistoryModelDao.Properties.City_id.eq(cityId))
                .orderDesc(LocalSearchHistoryModelDao.Properties.Id).list());
    }

    private void search(String name) {
        // Empty after trimming: a toast is shown, with no history entry and no request.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.search_goods_hint));
            return;
        }
        // 同名的旧记录先删除，新记录排到最前
        historyDao.queryBuilder().where(LocalSearchHistoryModelDao.Properties.Goods_name.eq(name),
                LocalSearchHistoryModelDao.Properties.City_id.eq(cityId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The null id lets the DAO assign the key. Together with the delete above, this keeps one
        // row per term per city.
        historyDao.insert(new LocalSearchHistoryModel(null, name, cityId));

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so the result list is visible.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        keyword = name;
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Reset before the request so requestResults asks for the first page and onSuccess clears
        // the old results.
        page.resetPage();
        requestResults();
    }

    private void requestResults() {
        ApiRequests.searchGoods(activity, page.getCurrpage(), keyword, new ResultCallback<InventoryListModel>() {
            @Override
            public void onStart() {
                isLoading = true;
                showLoading();
            }

            @Override
            public void onSuccess(InventoryListModel model) {
                // Page state is updated from the response before the page number is checked. The
                // first page of a new search replaces the list, and later pages append to it.
                page.update(model.getPage());
                if (page.getCurrpage() == 1) {
                    resultAdapter.clear();
                }
                resultAdapter.addAll(model.getList());
            }

            @Override
            public void onError(VolleyError error, @Nullable InventoryListModel model) {
                isLoading = false;
                dismissLoading();
            }

            @Override
            public void onFinish() {
                isLoading = false;
                dismissLoading();
            }
        });
    }

    private void addToCart(String id, String specId) {
        // Only success shows a toast; errors are not reported on this screen.
        ApiRequests.addToCart(activity, id, "1", specId, false, 1, new ResultCallback<CartNumModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CartNumModel model) {
                showToast(getString(R.string.search_add_cart_success));
            }

            @Override
            public void onError(VolleyError error, @Nullable CartNumModel model) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
