/*
 * Shows a paged list of saved goods that the user can open, add to the cart or delete, either one
 * at a time or in bulk through a manage mode. Pull-down resets the page model and reloads.
 * Load-more advances the page model before the same request runs, and each response clears the
 * adapter when it reports page 1 and appends otherwise. The manage flag, the adapter's items and
 * their checked flags are shared by the title button, the select-all box, the delete button and
 * the per-item callbacks. Deleting one item removes its row locally, while deleting a selection
 * reloads from page 1.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.InventoryListAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.InventoryListModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.utils.CartAnimator;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

/**
 * Screen listing the user's saved goods, with a manage mode for bulk deletion. It is the refresh
 * delegate, so pull-down and load-more arrive in onBGARefreshLayoutBeginRefreshing and
 * onBGARefreshLayoutBeginLoadingMore.
 */
public class InventoryListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout bottomLayout;
    private CheckBox selectAllBox;
    private TextView deleteText;
    private InventoryListAdapter adapter;

    /**
     * Paging cursor shared by refresh, load-more and the request. loadInventory reads its current
     * page, so it must be reset or advanced before each call.
     */
    PageModel pageModel = new PageModel();
    /**
     * Cart count shown on the title. It is read from the launching intent and replaced by the
     * count returned from each successful add-to-cart.
     */
    private int cartNum;
    /**
     * Only gates the no_more toast so that it shows once. Nothing in this class sets it back to
     * true, so a later refresh does not bring the toast back.
     */
    private boolean hasMore = true;
    /**
     * True while the bottom delete bar is shown and the adapter is in display mode 1. The title's
     * second right button toggles it.
     */
    private boolean manageMode;

    @Override
    protected void initParams() {
        // If the extras are missing, cartNum stays 0 and the title shows that.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            cartNum = bundle.getInt(getString(R.string.intent_key_integer));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_inventoy_list;
    }

    @Override
    protected void initView() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
        selectAllBox = (CheckBox) findViewById(R.id.ck_select_all);
        deleteText = (TextView) findViewById(R.id.txt_delete);
        titleView = (TitleView) findViewById(R.id.view_title);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        titleView.setCartListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a "go_to_cart" event before finishing, so whatever listens for it can
                // switch to the cart once this screen closes.
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("go_to_cart"));
                finish();
            }
        });
        // Runs after initParams, so the badge shows the count passed in the intent.
        titleView.setCartNum(cartNum);
        titleView.setRightBtnTwoTxtClick(activity.getString(R.string.manager), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode, then updateManageMode applies the bar visibility, the button
                // label and the display mode, and clears every check.
                manageMode = !manageMode;
                updateManageMode();
            }
        });
        // Must be set before initData calls beginRefreshing, or the first page load would never be
        // triggered.
        refreshLayout.setDelegate(this);

        adapter = new InventoryListAdapter(activity);
        listView.setAdapter(adapter);
        new EmptyView(activity).setListView(listView);
        adapter.setClickListener(new InventoryListAdapter.InventoryClickListener() {
            @Override
            public void onDeleteClick(final int position, final String id) {
                // The row is only deleted after the user confirms. Its position is passed along so
                // that a successful delete removes just that row locally.
                DialogUtils.showConfirmDialog(activity, "", "确定删除该商品吗?", "", null, "", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        deleteGoods(position, id);
                    }
                });
            }

            @Override
            public void onAddCartClick(View view, int position, String id, String spec_id) {
                // The fly-to-cart animation plays at once, whether or not the request succeeds.
                // The badge only changes when the server answers with a new count.
                CartAnimator cartAnimator = new CartAnimator(activity);
                cartAnimator.flyBitmapToCart(view, titleView.getCartView());
                addToCart(id, spec_id);
            }

            @Override
            public void onItemClick(int position, String id, String spec_id) {
                GoodsDetailActivity.start(activity, id, spec_id);
            }

            @Override
            public void onCheckChanged(int position) {
                // Recomputes the select-all box as the AND of every non-null item's checked flag.
                // For example, three items with one unchecked give false. An empty list leaves the
                // box as it was.
                List<InventoryListModel.ListBean> items = adapter.getItems();
                if (null != items && items.size() > 0) {
                    boolean isChecked = true;
                    for (int i = 0; i < items.size(); i++) {
                        InventoryListModel.ListBean listBean = items.get(i);
                        if (null != listBean) {
                            isChecked &= listBean.isChecked();
                        }
                    }
                    selectAllBox.setChecked(isChecked);
                }
            }
        });
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the box's new state onto every item, then redraws so the row checkboxes
                // match.
                List<InventoryListModel.ListBean> items = adapter.getItems();
                if (null != items && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        InventoryListModel.ListBean listBean = items.get(i);
                        listBean.setChecked(selectAllBox.isChecked());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-separated id list of checked items. For example, checked ids 12
                // and 15 give "12,15,", and the substring drops the last comma to send "12,15". If
                // nothing is checked, ids stays empty and no dialog appears.
                String ids = "";
                List<InventoryListModel.ListBean> items = adapter.getItems();
                if (null != items && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        InventoryListModel.ListBean listBean = items.get(i);
                        if (null != listBean && listBean.isChecked()) {
                            ids += (listBean.getId() + ",");
                        }
                    }
                    if (!TextUtils.isEmpty(ids)) {
                        final String idsList = ids.substring(0, ids.length() - 1);
                        DialogUtils.showConfirmDialog(activity, "", "确定要删除选中商品吗?", "", null, "", new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(CommonDialog dialog) {
                                // Position -1 tells deleteGoods that this was a bulk delete, so it
                                // reloads the list instead of removing one row.
                                deleteGoods(-1, idsList);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the refresh, which calls back into onBGARefreshLayoutBeginRefreshing and loads
        // page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * Applies manageMode to the bottom bar, the title label and the adapter's display mode (1
     * while managing, 0 otherwise). It then unchecks every item, so each mode switch starts with
     * nothing selected.
     */
    private void updateManageMode() {
        if (manageMode) {
            bottomLayout.setVisibility(View.VISIBLE);
            titleView.setRightBtnTxtTwo(activity.getString(R.string.complete));
            adapter.setDisplayMode(1);
        } else {
            bottomLayout.setVisibility(View.GONE);
            titleView.setRightBtnTxtTwo(activity.getString(R.string.manager));
            adapter.setDisplayMode(0);
        }
        List<InventoryListModel.ListBean> items = adapter.getItems();
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                InventoryListModel.ListBean listBean = items.get(i);
                listBean.setChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadInventory() {
        ApiRequests.getInventoryList(activity, pageModel.getCurrpage(), new ResultCallback<InventoryListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The same request serves both refresh and load-more, so both indicators are
                // stopped here.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(InventoryListModel response) {
                refreshLayout.endRefreshing();
                // The page is updated from the response first, so the page-1 check below sees the
                // page the server reported.
                pageModel.update(response.getPage());
                // Page 1 means a fresh load, so the old rows are dropped. Later pages are appended
                // to what is already shown.
                if (pageModel.getCurrpage() == 1) {
                    adapter.clear();
                }
                adapter.addAll(response.getList());
                // The manage button is only enabled while there are rows. An empty list forces
                // manage mode off, so the delete bar cannot stay open over nothing.
                if (null != adapter.getItems() && adapter.getItems().size() > 0) {
                    titleView.setRightBtnTwoEnable(true);
                } else {
                    titleView.setRightBtnTwoEnable(false);
                    manageMode = false;
                    updateManageMode();
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable InventoryListModel response) {
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                pageModel.decrement();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Goes back to the first page before loading, so the response clears the adapter.
        pageModel.resetPage();
        loadInventory();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // When increment returns false, no request is made: the load-more indicator is stopped,
        // and the no_more toast shows only the first time.
        if (pageModel.increment() == false) {
            refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
                showToast(getString(R.string.no_more));
            }
        } else {
            loadInventory();
            return true;
        }
        // Returns whether a page load was started.
        return false;
    }

    private void addToCart(String id, String spec_id) {
        // On success, the returned count replaces cartNum and the title badge. Failures leave the
        // badge unchanged.
        ApiRequests.addToCart(activity, id, "1", spec_id, false, 1, new ResultCallback<CartNumModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(CartNumModel response) {
                cartNum = response.getNum();
                titleView.setCartNum(cartNum);
            }

            @Override
            public void onError(VolleyError error, @Nullable CartNumModel response) {
            }
        });
    }

    /**
     * An itemPosition of 0 or more removes that row locally after a successful delete. -1 reloads
     * from page 1 instead.
     */
    private void deleteGoods(final int itemPosition, String id) {
        ApiRequests.deleteGoods(activity, id, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseActModel response) {
                if (itemPosition > -1) {
                    List<InventoryListModel.ListBean> items = adapter.getItems();
                    // The size check skips the local removal if the list no longer reaches that
                    // position.
                    if (null != items && items.size() > itemPosition) {
                        items.remove(itemPosition);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // -1 means several selected items were deleted: reload the whole list
                    refreshLayout.beginRefreshing();
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel response) {
            }
        });
    }
}
