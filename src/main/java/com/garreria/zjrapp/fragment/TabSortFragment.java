/*
 * Two-pane goods browser: the left list shows the categories passed in the arguments, and the
 * right list shows pages of goods for the selected category in the user's city. Selection lives in
 * the isSelect flags of the same ChildBean objects the left adapter draws, plus
 * selectedCategoryId, which every goods request sends. Picking a category, pulling down, or a city
 * or login event reloads page 1. When load-more finds no further page, it moves on to the next
 * category; the title opens a full-screen popup.
 */
package com.garreria.zjrapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.adapter.GoodsListAdapter;
import com.garreria.zjrapp.adapter.GoodsSortLeftAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.GoodsListModel;
import com.garreria.zjrapp.model.GoodsSortModel.ListBean.ChildBean;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.utils.CityUtils;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.PopupHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页-服务
 */
public class TabSortFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Page state of the right list; reset to page 1 whenever the category changes.
     */
    PageModel pageModel = new PageModel();

    /**
     * Once set to false it stays false for the fragment's lifetime, and load-more then returns
     * false without moving to another category.
     */
    private boolean hasMore = true;

    private BGARefreshLayout refreshLayout;
    private ListView leftListView;
    private ListView rightListView;
    private GoodsSortLeftAdapter leftAdapter;
    private GoodsListAdapter rightAdapter;

    private View popupAnchorView;
    private View popupLayout;
    private View popupView;
    private PopupWindow popupWindow;
    private RelativeLayout titleLayout;
    private TextView titleText;

    /**
     * The same objects are added to leftAdapter, so changing their isSelect flags here changes the
     * left list after notifyDataSetChanged.
     */
    private ArrayList<ChildBean> categories;

    private String selectedCategoryId;

    @Override
    protected void initArguments() {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Null when the bundle or key is missing; each later use checks for null first.
            categories = bundle.getParcelableArrayList(getString(R.string.intent_key_data));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String eventString = bundle.getString("intent_key_event_type");
            // Reloads the selected category for the new city or user. beginRefreshing reaches
            // onBGARefreshLayoutBeginRefreshing, which requests page 1.
            if ("change_city_location".equals(eventString) || "login_success".equals(eventString)) {
                pageModel.resetPage();
                refreshLayout.beginRefreshing();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tab_sort;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        leftListView = rootView.findViewById(R.id.listview_left);
        rightListView = rootView.findViewById(R.id.listview_right);
        titleLayout = rootView.findViewById(R.id.rl_tab_title2);
        titleText = rootView.findViewById(R.id.tv_tab_title);
        popupAnchorView = rootView.findViewById(R.id.view_line);
        // 默认选中标题栏
        titleLayout.setSelected(true);
    }

    @Override
    protected void initListeners() {
        titleText.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping position 2 of four categories marks only item 2 selected and
                // redraws the left list. It then requests page 1 of that category's goods
                // directly, without the refresh header.
                if (categories != null) {
                    for (int i = 0; i < categories.size(); i++) {
                        ChildBean model = categories.get(i);
                        if (i == position) {
                            model.setIsSelect(true);
                        } else {
                            model.setIsSelect(false);
                        }
                    }
                    leftAdapter.notifyDataSetChanged();

                    ChildBean bean = categories.get(position);
                    if (bean != null) {
                        selectedCategoryId = bean.getId();
                        pageModel.resetPage();
                        requestGoods();
                    }
                }
            }
        });

        // 点击事件
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<GoodsListModel.ListBean> lists = rightAdapter.getItems();

                // Opens the goods detail for the tapped item's id and spec_id; an empty list does
                // nothing.
                if (lists != null && lists.size() > 0) {
                    GoodsListModel.ListBean model = lists.get(position);
                    if (model != null) {
                        GoodsDetailActivity.start(baseActivity, model.getId(), model.getSpec_id());
                    }
                }

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Set here, before the beginRefreshing call below, so that first refresh reaches
        // onBGARefreshLayoutBeginRefreshing and loads the first category.
        refreshLayout.setDelegate(this);

        leftAdapter = new GoodsSortLeftAdapter(baseActivity);
        leftListView.setAdapter(leftAdapter);

        rightAdapter = new GoodsListAdapter(baseActivity);
        rightListView.setAdapter(rightAdapter);

        new EmptyView(baseActivity).setListView(rightListView);

        if (categories != null) {
            // A non-null categories list must have at least one item, since get(0) throws
            // IndexOutOfBoundsException on an empty one.
            ChildBean childBean = categories.get(0);
            if (childBean != null) {
                childBean.setIsSelect(true);
            }
        }

        // 填充分类并加载第一个分类
        if (categories != null) {
            leftAdapter.clear();
            leftAdapter.addAll(categories);

            ChildBean childBean = categories.get(0);
            if (childBean != null) {
                selectedCategoryId = childBean.getId();
                refreshLayout.beginRefreshing();
            }
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageModel.resetPage();
        requestGoods();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example with categories A, B, C: at A's last page increment returns false, so B becomes
        // selected, page 1 of B is requested and true is returned. At C there is no next category,
        // so hasMore becomes false and false is returned from then on.
        if (!pageModel.increment()) {
            this.refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = true;
                if (leftAdapter != null) {
                    // Used as an index into categories, so the left adapter's order must match
                    // that list.
                    int selectPosition = leftAdapter.getSelectedPosition();
                    LogUtils.logDebug("selectPosition-------" + selectPosition);
                    // Advances only while a later category exists: with 3 categories, positions 0
                    // and 1 move on and position 2 ends the chain.
                    if (categories != null && categories.size() - 1 > selectPosition) {
                        ChildBean nextCategory = categories.get(selectPosition + 1);// 下一个位置
                        ChildBean currentCategory = categories.get(selectPosition);
                        if (nextCategory != null) {
                            currentCategory.setIsSelect(false);
                            nextCategory.setIsSelect(true);
                            LogUtils.logDebug("selectPosition+1-------" + selectPosition + "1");
                            leftAdapter.notifyDataSetChanged();
                            selectedCategoryId = nextCategory.getId();
                            pageModel.resetPage();
                            // Page 1 clears the right list on success, so the next category's
                            // goods replace the previous ones instead of being appended.
                            requestGoods();
                        }
                    } else {
                        hasMore = false;
                    }
                }
            }
        } else {
            requestGoods();
            return true;
        }
        return hasMore;
    }

    private void requestGoods() {
        // Sends the current page, selectedCategoryId and the user's city id from CityUtils.
        // onSuccess checks the page after update, so the server's page number decides whether the
        // list is cleared.
        ApiRequests.getGoodsList(baseActivity, pageModel.getCurrpage(), selectedCategoryId, CityUtils.getUserCityId(), new ResultCallback<GoodsListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Both loading states are closed after every request, including the ones started
                // directly from a category tap.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(GoodsListModel model) {
                refreshLayout.endRefreshing();
                pageModel.update(model.getPage());

                if (pageModel.getCurrpage() == 1) {
                    rightAdapter.clear();
                }
                rightAdapter.addAll(model.getList());
            }

            @Override
            public void onError(VolleyError error, @Nullable GoodsListModel model) {
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                pageModel.decrement();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves both title views and the popup's own layout.
        switch (v.getId()) {
        case R.id.ll_pop_layout:
            // popupWindow is non-null here, because ll_pop_layout gets this listener only in the
            // rl_tab_title2 branch, which creates the window right after.
            popupWindow.dismiss();
            break;
        // 标题
        case R.id.tv_tab_title:
            // 切换选中状态
            if (titleText.isSelected()) {
                // Only the title's selected state flips; no data is reloaded.
                titleText.setSelected(false);
            } else {
                titleText.setSelected(true);
            }
            break;
        // The popup view and window are built on the first tap and reused after that, shown
        // anchored to view_line with zero offsets.
        case R.id.rl_tab_title2:
            // 这里初始化popuwindow
            if (popupView == null) {
                popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_sort_screen, null);
                popupLayout = popupView.findViewById(R.id.ll_pop_layout);
                popupLayout.setOnClickListener(this);
            }

            if (popupWindow == null) {
                popupWindow = PopupHelper.createFullscreenPopup(getActivity(), popupView);
            }
            PopupHelper.showPopup(popupWindow, popupAnchorView, 0, 0);
            break;
        default:
            break;
        }
    }

}
