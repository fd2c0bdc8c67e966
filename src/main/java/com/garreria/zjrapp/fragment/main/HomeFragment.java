/*
 * Builds the home feed as a pull-to-refresh RecyclerView: the first page is assembled from banner,
 * entrance, promotion and recommendation sections, and later pages only append recommendations.
 * Refresh, load-more, and city or login events all reset or advance the shared PageModel and then
 * call requestHome. Scrolling adds up a vertical distance that fades the title bar from
 * transparent to opaque, and the title is hidden while the refresh header is pulled. Add-to-cart
 * taps animate toward MainActivity's cart badge and send a request, and the banner's auto-play
 * follows the fragment's visibility.
 */
package com.garreria.zjrapp.fragment.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.flyco.tablayout.widget.MsgView;
import com.youth.banner.Banner;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.CityListActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.activity.SearchGoodsActivity;
import com.garreria.zjrapp.adapter.HomeAdapter;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.fragment.BaseFragment;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BannerModel;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.HomeModel;
import com.garreria.zjrapp.model.HomeParentModel;
import com.garreria.zjrapp.model.HomeRecommendModel;
import com.garreria.zjrapp.model.HomeSortModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.model.PromotionModel;
import com.garreria.zjrapp.utils.CartAnimator;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.view.HomeTitle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGARefreshLayout.BGARefreshScaleDelegate {

    private HomeTitle titleView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private HomeAdapter adapter;
    /**
     * Paging cursor shared by refresh, load-more and the error path.
     */
    PageModel page = new PageModel();
    /**
     * mDistance is the running sum of vertical scroll deltas; maxAlpha is the fully opaque alpha
     * used once the title has faded in.
     */
    private int mDistance = 0, maxAlpha = 255;
    private boolean hasMore = true;


    @Override
    protected void initEvent() {
        // Paired with the unregister in onDestroy so the city and login events reach this fragment
        // only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A city change and a login both reload the feed from page 1 at once and also refresh the city
     * label.
     */
    @Subscribe
    public void onEventMainThread(Bundle res) {

        if (null == res) {
            return;
        }
        String eventType = res.getString("intent_key_event_type");
        if ("change_city_location".equals(eventType)) {
            refreshAll();
        } else if ("login_success".equals(eventType)) {//登录成功
            refreshAll();
        }
    }

    /**
     * The page is reset before requestHome so that the response clears the adapter and rebuilds
     * every section.
     */
    public void refreshAll() {
        updateCityName();
        page.resetPage();
        requestHome();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleView = (HomeTitle) rootView.findViewById(R.id.title_home);
        refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
    }

    @Override
    protected void initListener() {
        titleView.makeBarsTransparent();
        titleView.setDividerLine(View.GONE);

        refreshLayout.setDelegate(this);
        // The scale delegate drives onRefreshScaleChanged, which hides the title while the header
        // is pulled.
        refreshLayout.setRefreshScaleDelegate(this);

        titleView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(baseActivity, CityListActivity.class);
            }
        });

        titleView.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(baseActivity, SearchGoodsActivity.class);
            }
        });
    }

    /**
     * Sets the city label, builds the vertical list and its adapter, then starts the refresh
     * animation, which sends the first page request through onBGARefreshLayoutBeginRefreshing.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        updateCityName();

        //RecyclerView初始化
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeAdapter(baseActivity);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new HomeAdapter.HomeClickListener() {
            @Override
            public void onAddCartClick(View iv_logo, String deal_id, String spec_id) {

                // The fly animation plays without waiting for the add-to-cart request, whose
                // result is not shown.
                MsgView cartMsgView = ((MainActivity) baseActivity).getCartMsgView();
                CartAnimator cartAnimator = new CartAnimator(baseActivity);
                cartAnimator.flyBitmapToCart(iv_logo, cartMsgView);
                addToCart(deal_id, spec_id);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // 累计纵向滑动距离
                mDistance += dy;
                LogUtils.logDebug("y--->" + dy + "---------titleHomeHeight--->" + titleView.getHeight() + "---------mDistance--->" + mDistance);
                // Scrolling back up subtracts from the sum, so the title fades out again as
                // mDistance falls.
                updateTitleAlpha(mDistance);
            }
        });

        refreshLayout.beginRefreshing();
    }

    /**
     * Maps the scroll distance to the title's colours and alpha in three bands. At 255 or more
     * everything is fully opaque. From 10 to 254 the alpha equals the distance; for example, 100
     * gives a white first colour and a black second colour, both at alpha 100. Below 10 the second
     * colour is white with alpha 255 minus the distance.
     */
    private void updateTitleAlpha(int distance) {
        // 滑动距离达到255时设置成不透明的状态
        if (distance >= 255) {
            titleView.applyTheme(Color.argb(maxAlpha, 255, 255, 255), Color.argb(maxAlpha, 0, 0, 0), maxAlpha);
        } else if (distance >= 10) {
            titleView.applyTheme(Color.argb(distance, 255, 255, 255), Color.argb(distance, 0, 0, 0), distance); //处于中间滑动状态时逐渐改变透明度
        } else {
            titleView.applyTheme(Color.argb(distance, 255, 255, 255), Color.argb(maxAlpha - distance, 255, 255, 255), distance);
        }
    }

    /**
     * Returns early if initView has not yet found the title. Reads the single stored
     * LocalUserModel row, and a missing row or an empty city name shows the un_set string.
     */
    public void updateCityName() {
        if (null == titleView) {
            return;
        }
        LocalUserModel userModel = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (userModel != null && !TextUtils.isEmpty(userModel.getCityName())) {
            titleView.setLeftText(userModel.getCityName());
        } else {
            titleView.setLeftText(getString(R.string.un_set));
        }
    }


    /**
     * Requests the page held in page.getCurrpage(). On page 1 the adapter is cleared and rows are
     * added in a fixed order: banner, entrance sorts, the promotion title followed by the
     * promotion list, an everyday header, then the recommendation items; each section is skipped
     * when its list is null or empty. Later pages only append recommendation items.
     */
    public void requestHome() {
        ApiRequests.getHome(baseActivity, page.getCurrpage(), new ResultCallback<HomeModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                titleView.setVisibility(View.VISIBLE);
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(HomeModel model) {

                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                }
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }

                // The page number the server returns decides whether this response rebuilds the
                // sections.
                page.update(model.getPage());
                if (page.getCurrpage() == 1) {//下拉刷新
                    if (null != adapter) {
                        adapter.clearModels();
                    }
                    List<BannerModel> bannerList = model.getBanner();
                    if (null != bannerList && bannerList.size() > 0) {
                        HomeParentModel bannerRow = new HomeParentModel();
                        bannerRow.setM_type("banner");
                        bannerRow.setBanner(bannerList);
                        adapter.addModel(bannerRow);
                    }

                    List<HomeSortModel> sortList = model.getEntrance();
                    if (null != sortList && sortList.size() > 0) {
                        HomeParentModel sortRow = new HomeParentModel();
                        sortRow.setM_type("sort");
                        sortRow.setEntrance(sortList);
                        adapter.addModel(sortRow);
                    }

                    List<PromotionModel> promotionList = model.getPromotion();
                    if (null != promotionList && promotionList.size() > 0) {
                        HomeParentModel promotionTitleRow = new HomeParentModel();
                        promotionTitleRow.setM_type("promotion_title");
                        // The promotion title row carries the response's expire time, and the
                        // promotion list itself goes in the next row.
                        promotionTitleRow.setExpire_time(model.getExpire_time());
                        adapter.addModel(promotionTitleRow);

                        HomeParentModel promotionRow = new HomeParentModel();
                        promotionRow.setM_type("promotion");
                        promotionRow.setPromotion(promotionList);
                        adapter.addModel(promotionRow);
                    }
                }

                List<HomeRecommendModel> recommendList = model.getRecommend();
                if (null != recommendList && recommendList.size() > 0) {
                    // The everyday header is added once per rebuild, and only when recommendations
                    // follow it.
                    if (page.getCurrpage() == 1) {//下拉刷新
                        HomeParentModel everydayRow = new HomeParentModel();
                        everydayRow.setM_type("everyday");
                        adapter.addModel(everydayRow);
                    }

                    for (int i = 0; i < recommendList.size(); i++) {
                        adapter.addModel(recommendList.get(i));
                    }
                }
            }

            @Override
            public void onError(VolleyError e, @Nullable HomeModel data) {
                // Shows the title again, because a pull may have hidden it.
                titleView.setVisibility(View.VISIBLE);
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                page.decrement();
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page.resetPage();
        requestHome();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false with the footer closed when increment reports no next page; otherwise it
        // requests the next page and returns true, and onFinish ends the loading footer.
        if (!page.increment()) {
            this.refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
            }
        } else {
            requestHome();
            return true;
        }
        // Returns whether a page load was started.
        return false;
    }


    /**
     * 下拉刷新控件缩放变化时的回调
     *
     * @param fractionDragged 下拉比例
     * @param moveYHeight     下拉滑动的距离
     */
    @Override
    public void onRefreshScaleChanged(float fractionDragged, int moveYHeight) {
        if (fractionDragged > 0) {
            titleView.setVisibility(View.GONE);
        } else if (fractionDragged == 0 && moveYHeight == 0) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisible() {
        if (null != adapter) {
            Banner banner = adapter.getBanner();
            if (null != banner) {
                banner.startAutoPlay();
            }
        }
    }

    @Override
    protected void onInvisible() {
        if (null != adapter) {
            Banner banner = adapter.getBanner();
            if (null != banner) {
                banner.stopAutoPlay();
            }
        }
    }

    /**
     * Sends an add-to-cart request for the deal and spec, with "1" and the other fixed arguments
     * passed as given; every callback is empty, so neither success nor failure shows anything.
     */
    private void addToCart(String deal_id, String spec_id) {
        ApiRequests.addToCart(baseActivity, deal_id, "1", spec_id, false, 1, new ResultCallback<CartNumModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(CartNumModel res) {
            }

            @Override
            public void onError(VolleyError e, @Nullable CartNumModel data) {

            }
        });
    }
}
