/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list and turns the checked rows into
 * a delete or a settlement request. Pull-down and load-more both lead to requestCartList, which
 * reads the shared PageModel cursor and either replaces the adapter rows (page 1) or appends to
 * them. Selection is stored in each row's checked flag, and the item-changed, select-all and
 * single-delete paths each add up the checked rows whose status is not "1" to set CartSettleView's
 * total and count. Add-to-cart, order and login events only mark the list stale so it is fetched
 * the next time the fragment is shown, while a city change fetches at once.
 */
package com.garreria.zjrapp.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.flyco.tablayout.widget.MsgView;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.activity.OrderConfirmActivity;
import com.garreria.zjrapp.adapter.CartListAdapter;
import com.garreria.zjrapp.fragment.BaseFragment;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.CartListModel;
import com.garreria.zjrapp.model.ConfirmOrderModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.utils.CartAnimator;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.CartSettleView;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 购物车
 */
public class CartFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TitleView titleView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private CartSettleView settleView;

    /**
     * Holds the row list; every handler reads cartAdapter.getItems() for the current rows and
     * their checked flags.
     */
    private CartListAdapter cartAdapter;

    /**
     * True while the title's right button reads complete; the edit button toggles it, and
     * updateSettleVisibility forces it back to false when the cart has no rows.
     */
    private boolean isEditing;

    /**
     * Set by bus events instead of reloading straight away, so a fragment that is off-screen puts
     * off the request until onVisible.
     */
    private boolean needReload;

    /**
     * Paging cursor shared by every request: reset to page 1 before a refresh, advanced by
     * load-more, stepped back when a request fails.
     */
    PageModel page = new PageModel();
    /**
     * Set to true in onVisible and cleared when load-more finds no further page.
     */
    private boolean hasMore = true;


    @Override
    protected void initEvent() {
        // Paired with the unregister in onDestroy; without it the fragment would not receive the
        // cart events handled below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the default EventBus from delivering events to a fragment that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives Bundles posted on the default EventBus and branches on the string stored under
     * intent_key_event_type; a null bundle or an unknown type does nothing.
     */
    @Subscribe
    public void onEventMainThread(Bundle res) {

        if (null == res) {
            return;
        }
        String eventType = res.getString("intent_key_event_type");
        if ("add_cart_success".equals(eventType)) {//加入购物车成功
            needReload = true;
        } else if ("create_order_success".equals(eventType)) {//下单成功
            needReload = true;
        } else if ("login_success".equals(eventType)) {//登录成功
            needReload = true;
        } else if ("change_city_location".equals(eventType)) {//切换城市
            // Resetting first makes requestCartList fetch page 1, which clears the adapter before
            // the new rows are added.
            page.resetPage();
            requestCartList();
        }
    }

    /**
     * Runs each time the fragment is shown. When a reload is pending it clears the select-all box
     * and the count, resets to page 1 and starts the refresh animation, which calls
     * onBGARefreshLayoutBeginRefreshing and so requestCartList.
     */
    @Override
    protected void onVisible() {
        hasMore = true;
        if (needReload) {
            settleView.setCkSelectAll(false);
            page.resetPage();
            refreshLayout.beginRefreshing();
            settleView.setSettleNum(0);
        }
        // Cleared whether or not it was set, so each stale mark causes one reload.
        needReload = false;
        // Resets the title button to the edit label and shows or hides the settle bar depending on
        // whether the adapter has rows.
        refreshCartView();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frg_cart;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleView = (TitleView) rootView.findViewById(R.id.view_title);
        refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        listView = (ListView) rootView.findViewById(R.id.listview);
        settleView = (CartSettleView) rootView.findViewById(R.id.cart_settle_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Creates the adapter and wires every listener. The settle-bar handlers read cartAdapter only
     * when clicked, by which time it has been assigned further down in this method.
     */
    @Override
    protected void initListener() {
        refreshLayout.setDelegate(this);
        titleView.setDividerLine(View.GONE);

        titleView.setRightBtnTxt2(baseActivity.getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle also unchecks every row in updateEditState, so a selection does not
                // carry over between edit and normal mode.
                isEditing = !isEditing;
                updateEditState();
            }
        });

        settleView.setOnSettleListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        settleView.setOnClearCartListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(baseActivity, "", "确定清空购物车吗?", "", null, "", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        // Position -1 means no single row is removed locally and isClear 1 asks
                        // the server to empty the cart; on success deleteCart restarts a full
                        // refresh.
                        deleteCart(-1, "", 1);
                    }
                });
            }
        });

        settleView.setOnDeleteCartListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a comma-joined id string from the checked rows; for example, checked ids
                // 7 and 9 give "7,9," and the trailing comma is cut to leave "7,9".
                String ids = "";
                List<CartListModel.ListBean> list = cartAdapter.getItems();
                if (null != list && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {

                        CartListModel.ListBean model = list.get(i);
                        if (model != null && model.getIsChecked()) {
                            ids += model.getId() + ",";
                        }
                    }

                    // With nothing checked, no dialog is shown and no request is sent.
                    if (TextUtils.isEmpty(ids)) {
                        return;
                    } else {
                        final String checkedIds = ids.substring(0, ids.length() - 1);

                        DialogUtils.showConfirmDialog(baseActivity, "", "确定要删除选中商品吗?", "", null, "", new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(CommonDialog dialog) {
                                // Passing -1 makes deleteCart reload the whole list after success
                                // instead of removing one row.
                                deleteCart(-1, checkedIds, 0);
                            }
                        });
                    }
                }
            }
        });

        cartAdapter = new CartListAdapter(baseActivity);
        listView.setAdapter(cartAdapter);
        // With an empty adapter this hides the settle bar and the edit button before the first
        // load arrives.
        updateSettleVisibility();

        // The empty view is attached to the list, and its button switches to the home tab through
        // a cast that requires the host activity to be MainActivity.
        EmptyView emptyView = new EmptyView(baseActivity).setEmptyIcon(R.mipmap.icon_cart_null).setEmptyText(baseActivity.getString(R.string.cart_null_tip));
        emptyView.setListView(listView);
        emptyView.setOnBtnListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showHomeTab();
            }
        });

        cartAdapter.setListener(new CartListAdapter.OnCartActionListener() {
            @Override
            public void onDelete(final int position, final String ids) {
                DialogUtils.showConfirmDialog(baseActivity, "", "确定要删除该商品吗?", "", null, "", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        deleteCart(position, ids, 0);
                    }
                });
            }

            @Override
            public void onItemSwiped(int position) {
                // Opens the goods detail page for the row at position, using its deal and spec
                // ids; the size check only guards against an empty list, so position must be a
                // valid index.
                List<CartListModel.ListBean> list = cartAdapter.getItems();
                if (null != list && list.size() > 0) {
                    CartListModel.ListBean model = list.get(position);
                    if (model != null) {
                        GoodsDetailActivity.start(baseActivity, model.getDeal_id(), model.getSpec_id());
                    }
                }
            }

            @Override
            public void onItemChanged(int position) {

                List<CartListModel.ListBean> list = cartAdapter.getItems();
                if (null != list && list.size() > 0) {
                    double price = 0;
                    int num = 0;
                    boolean isCheckedAll = true;
                    for (int i = 0; i < list.size(); i++) {

                        CartListModel.ListBean model = list.get(i);
                        // Appending "" turns the status into text, so one string comparison works
                        // whatever type getStatus returns.
                        if (model != null && !"1".equals(model.getStatus() + "")) {//未失效
                            // Once any counted row is found unchecked, isCheckedAll stays false
                            // for the rest of the loop.
                            if (isCheckedAll && model.getIsChecked()) {
                                isCheckedAll = true;
                            } else {
                                isCheckedAll = false;
                            }

                            if (model.getIsChecked()) {
                                num++;
                                // A price that does not parse is logged and adds nothing to the
                                // total, but that row still counts toward num.
                                try {
                                    price += Double.parseDouble(model.getCurrent_price()) * model.getNumber();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    settleView.setCkSelectAll(isCheckedAll);
                    // The total is passed as the double's string form, such as "15.0".
                    settleView.setTotalMoney(price + "");
                    settleView.setSettleNum(num);
                }
            }

            // Only plays the fly-to-cart animation from the tapped image to MainActivity's cart
            // badge; no request is sent from here.
            @Override
            public void onImageClick(View iv_logo) {

                MsgView cartMsgView = ((MainActivity) baseActivity).getCartMsgView();
                CartAnimator cartAnimator = new CartAnimator(baseActivity);
                cartAnimator.flyBitmapToCart(iv_logo, cartMsgView);
            }
        });

        // Applies the select-all state to every row except status "1" rows and adds up the total
        // and count in the same pass; when unchecking, the total becomes 0.0 and the count 0.
        settleView.setOnCkClickListenner(new CartSettleView.CheckClickListener() {
            @Override
            public void onChecked(boolean isChecked) {
                List<CartListModel.ListBean> list = cartAdapter.getItems();
                if (null != list && list.size() > 0) {
                    double price = 0;
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        CartListModel.ListBean model = list.get(i);
                        if ("1".equals(model.getStatus() + "")) {//已失效
                            continue;
                        }
                        model.setIsChecked(isChecked);
                        if (isChecked) {
                            num++;
                            try {
                                price += Double.parseDouble(model.getCurrent_price()) * model.getNumber();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    settleView.setTotalMoney(price + "");
                    settleView.setSettleNum(num);
                    // Redraws the rows so their check marks match the flags just set.
                    cartAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Starting the refresh animation calls onBGARefreshLayoutBeginRefreshing, which sends the
     * request for the first page.
     */
    @Override
    protected void loadData() {
        refreshLayout.beginRefreshing();
    }

    /**
     * 更新编辑和完成状态
     */
    private void updateEditState() {
        settleView.setIsEdit(isEditing);
        if (isEditing) {
            titleView.setRightBtnTxt(baseActivity.getString(R.string.complete));
        } else {
            titleView.setRightBtnTxt(baseActivity.getString(R.string.edit));
        }
        List<CartListModel.ListBean> list = cartAdapter.getItems();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CartListModel.ListBean model = list.get(i);
                model.setIsChecked(false);
            }
            cartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the page held in page.getCurrpage(). On success the cursor is updated from the
     * response, page 1 replaces the adapter contents while later pages append, and the footer's
     * select-all, total and count are reset to zero.
     */
    public void requestCartList() {
        ApiRequests.getCartList(baseActivity, page.getCurrpage(), new ResultCallback<CartListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Both animations are ended because the same request serves pull-down and
                // load-more.
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onSuccess(CartListModel res) {
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }

                // The cursor is updated from the response before the page-1 test, so the page
                // number the server returns decides whether the list is cleared.
                page.update(res.getPage());
                List<CartListModel.ListBean> list = res.getList();

                if (page.getCurrpage() == 1) {//下拉刷新
                    cartAdapter.clear();
                }
                settleView.setCkSelectAll(false);
                settleView.setTotalMoney("0");
                settleView.setSettleNum(0);
                cartAdapter.addAll(list);
                // Shows or hides the settle bar and the edit button for the new row count.
                updateSettleVisibility();
            }

            @Override
            public void onError(VolleyError e, @Nullable CartListModel data) {
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
                // A failed later page is asked for again by the next load-more.
                page.decrement();
            }
        });
    }

    /**
     * With rows, shows the edit button and the settle bar; with none, it also leaves edit mode and
     * restores the edit label, so an emptied cart does not stay in editing.
     */
    public void updateSettleVisibility() {
        List<CartListModel.ListBean> list = cartAdapter.getItems();
        if (null != list && list.size() > 0) {
            titleView.setRightBtnTxt(true);
            settleView.setVisibility(View.VISIBLE);
        } else {
            isEditing = false;
            titleView.setRightBtnTxt(baseActivity.getString(R.string.edit));
            settleView.setIsEdit(isEditing);
            titleView.setRightBtnTxt(false);
            settleView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike updateSettleVisibility, this always resets the button label to edit and passes false
     * to setShowEditOrComplete, but it leaves isEditing unchanged.
     */
    public void refreshCartView() {
        settleView.setShowEditOrComplete(false);
        titleView.setRightBtnTxt(baseActivity.getString(R.string.edit));
        List<CartListModel.ListBean> list = cartAdapter.getItems();
        if (null != list && list.size() > 0) {
            titleView.setRightBtnTxt(true);
            settleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setRightBtnTxt(false);
            settleView.setVisibility(View.GONE);
        }
    }

    /**
     * 删除购物车
     */
    private void deleteCart(final int position, final String ids, int isClear) {
        ApiRequests.deleteCartItem(baseActivity, ids, isClear, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseActModel model) {
                if (position > -1) {
                    List<CartListModel.ListBean> list = cartAdapter.getItems();
                    // The size check skips the local removal if the list has fewer rows than
                    // position by the time the response arrives.
                    if (null != list && list.size() > position) {
                        cartAdapter.removeItem(position);

                        // The sum counts checked rows whose status is not "1", using the same
                        // price-times-number rule as onItemChanged.
                        if (list.size() > 0) {
                            double price = 0;
                            int num = 0;
                            for (int i = 0; i < list.size(); i++) {
                                CartListModel.ListBean bean = list.get(i);
                                if (!"1".equals(bean.getStatus() + "") && bean.getIsChecked()) {
                                    num++;
                                    try {
                                        price += Double.parseDouble(bean.getCurrent_price()) * bean.getNumber();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            settleView.setTotalMoney(price + "");
                            settleView.setSettleNum(num);
                        }
                    }
                } else {
                    // Starts a refresh that reloads page 1 and replaces the list, since the server
                    // removed several rows or all of them.
                    refreshLayout.beginRefreshing();
                }

                //发送删除购物车通知
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("delete_cart"));
                updateSettleVisibility();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel data) {

            }
        });
    }

    /**
     * 提交订单
     */
    private void submitOrder() {

        String cartIds = "";
        List<CartListModel.ListBean> list = cartAdapter.getItems();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                CartListModel.ListBean model = list.get(i);
                if (model.getIsChecked()) {
                    cartIds += model.getId() + ",";
                }
            }
        }

        if (TextUtils.isEmpty(cartIds)) {
            ToastUtil.postToast(baseActivity, "请选择商品");
            return;
        } else {
            cartIds = cartIds.substring(0, cartIds.length() - 1);
            requestSettlement(cartIds);
        }
    }

    /**
     * 请求购物车结算列表
     */
    private void requestSettlement(final String cartIds) {
        ApiRequests.getSettlement(baseActivity, cartIds, new ResultCallback<ConfirmOrderModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(ConfirmOrderModel model) {
                dismissLoading();
                if (null != model) {
                    model.setCartids(cartIds);
                    OrderConfirmActivity.start(baseActivity, model);
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable ConfirmOrderModel data) {
                dismissLoading();
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page.resetPage();
        requestCartList();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!page.increment()) {
            this.refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
            }
        } else {
            requestCartList();
            return true;
        }
        return false;
    }
}
