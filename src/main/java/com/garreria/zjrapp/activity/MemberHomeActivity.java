/*
 * Shows the member center: a header with avatar, name, points and level image, a grid of member
 * rights, and a paged list of exchangeable coupons below. loadMemberInfo and loadExchangeList are
 * separate requests started together from initData. The list pages through a shared PageModel:
 * load-more from the BGARefreshLayout delegate advances the page, and each response replaces the
 * rows on page 1 or appends to them otherwise. Confirming an exchange calls exchangeItem, which on
 * success reloads both; scrolling fades the transparent title bar toward opaque white.
 */
package com.garreria.zjrapp.activity;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.ExchangeListAdapter;
import com.garreria.zjrapp.adapter.MemberRightsAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.ExchangeListModel;
import com.garreria.zjrapp.model.MemberHomeModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.utils.ClickUtil;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.CircleImageView;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.CustomGridView;
import com.garreria.zjrapp.view.CustomListView;
import com.garreria.zjrapp.view.CustomScrollView;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

/**
 * 会员中心
 */

public class MemberHomeActivity extends BaseActivity implements View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate {

    private TitleView titleView;
    private CustomScrollView scrollView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView scoreView;
    private LinearLayout scoreLayout;
    private ImageView vipImage;
    private CustomGridView rightsGrid;
    private LinearLayout convertLayout;
    private CustomListView exchangeList;
    private MemberRightsAdapter rightsAdapter;
    private ExchangeListAdapter exchangeAdapter;
    /**
     * Null until loadMemberInfo succeeds; the rule button does nothing while it is empty.
     */
    private String ruleUrl;
    private BGARefreshLayout refreshLayout;

    /**
     * Paging state shared by load-more and loadExchangeList; the page number sent is read when the
     * request is built.
     */
    PageModel pageInfo = new PageModel();
    /**
     * Turns false at the first exhausted load-more and is never set back, so the no-more toast
     * shows at most once per activity.
     */
    private boolean hasMore = true;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_member_home;
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));

        titleView = (TitleView) findViewById(R.id.view_title);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        avatarView = (CircleImageView) findViewById(R.id.img_portrait);
        nameView = (TextView) findViewById(R.id.tv_name);
        scoreView = (TextView) findViewById(R.id.tv_score);
        scoreLayout = (LinearLayout) findViewById(R.id.ll_score);
        vipImage = (ImageView) findViewById(R.id.img_vip);
        rightsGrid = (CustomGridView) findViewById(R.id.gridview);
        convertLayout = (LinearLayout) findViewById(R.id.ll_convert);
        exchangeList = (CustomListView) findViewById(R.id.listview);

        // The adapters are made here because initListener attaches the exchange click listener to
        // exchangeAdapter.
        rightsAdapter = new MemberRightsAdapter(activity);
        rightsGrid.setAdapter(rightsAdapter);
        exchangeAdapter = new ExchangeListAdapter(activity);
        exchangeList.setAdapter(exchangeAdapter);

        EmptyView emptyView = new EmptyView(activity);
        emptyView.setListView(exchangeList);

    }

    @Override
    protected void initListener() {
        // With pull-down off, the layout is driven only by load-more in this screen.
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setDelegate(this);

        titleView.setLeftNewBtnImg(R.mipmap.icon_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTransparentBar();
        titleView.resetLeftStyle();
        titleView.setDividerLine(View.GONE);
        titleView.setRightBtnImg2(R.mipmap.nav_guize, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ruleUrl)) {
                    WebActivity.launch(activity, "规则说明", "", "", ruleUrl);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // The vertical scroll offset is used directly as the title bar alpha.
                updateTitleAlpha(y);
            }
        });
        scoreLayout.setOnClickListener(this);

        exchangeAdapter.setListener(new ExchangeListAdapter.OnExchangeClickListener() {
            @Override
            public void onExchangeClick(int position, final String exchangeId) {
                // The exchange runs only after the user confirms the dialog.
                DialogUtils.showConfirmDialog(activity, "", "确定要兑换吗?", "", null, "", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        exchangeItem(exchangeId);
                    }
                });
            }
        });
    }

    //滑动改变title透明度
    private void updateTitleAlpha(int alpha) {
        // For example y = 120 gives a white bar at alpha 120, y = 400 clamps to 255, and y of 0 or
        // less is fully transparent; y from 1 to 9 matches no branch and leaves the bar as it was.
        if (alpha >= 255) {
            titleView.setBarStyleDark(Color.argb(255, 255, 255, 255), 255);
        } else if (alpha >= 10) {
            titleView.setBarStyleDark(Color.argb(alpha, 255, 255, 255), alpha);
        } else if (alpha <= 0) {
            titleView.setBarStyleDark(Color.argb(0, 255, 255, 255), 0);
        }
    }

    @Override
    protected void initData() {
        // The two requests are independent, so either may finish first.
        loadMemberInfo();
        loadExchangeList();
    }

    private void exchangeItem(String id) {
        ApiRequests.exchangeCoupon(activity, id, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseActModel response) {
                // The list reloads from page 1, which replaces the rows already shown.
                loadMemberInfo();
                pageInfo.resetPage();
                loadExchangeList();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel errorData) {

            }
        });
    }


    //加载会员信息
    private void loadMemberInfo() {
        ApiRequests.getMemberHome(activity, new ResultCallback<MemberHomeModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(MemberHomeModel response) {
                if (response != null) {
                    // Stores the rule link and fills the header from the response.
                    ruleUrl = response.getRule_url();
                    nameView.setText(response.getUser_name());
                    scoreView.setText(response.getScore());
                    ImageLoader2.load(response.getGroup_pic(), vipImage, activity);
                    ImageLoader2.loadCircle(response.getAvatar(), avatarView, activity);

                    List<MemberHomeModel.RightsBean> rights = response.getRights();
                    if (rightsAdapter != null) {
                        // Clearing first makes each successful load replace the rights grid rather
                        // than append to it.
                        rightsAdapter.clear();
                        rightsAdapter.addAll(rights);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable MemberHomeModel errorData) {

            }
        });
    }

    //兑换券数组
    private void loadExchangeList() {
        ApiRequests.getExchangeList(activity, pageInfo.getCurrpage(), new ResultCallback<ExchangeListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Runs on both outcomes, so the refresh and load-more indicators stop either way.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onSuccess(ExchangeListModel response) {
                refreshLayout.endRefreshing();
                // The page state is updated from the response before the page-1 test, so the test
                // reflects the page the server returned.
                pageInfo.update(response.getPage());
                // Page 1 clears the adapter so a reload replaces the rows; later pages are
                // appended.
                if (pageInfo.getCurrpage() == 1) {
                    exchangeAdapter.clear();
                }
                exchangeAdapter.addAll(response.getList());
            }

            @Override
            public void onError(VolleyError error, @Nullable ExchangeListModel errorData) {
                refreshLayout.endRefreshing();
                // A failed later page is asked for again by the next load-more.
                pageInfo.decrement();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_score:
                //查看积分明细
                if (!ClickUtil.isFastClick()) {
                    // Skipped when ClickUtil reports a fast repeat click, so one tap opens one
                    // details screen.
                    IntentUtils.openActivity(activity, ScoreDetailsActivity.class);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads header and list using the current page number.
        loadMemberInfo();
        loadExchangeList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When increment reports no further page, the loading indicator is stopped and no request
        // is sent.
        if (!pageInfo.increment()) {
            this.refreshLayout.endLoadingMore();
            if (hasMore) {
                hasMore = false;
                showToast(getString(R.string.no_more));
            }
        } else {
            loadExchangeList();
            return true;
        }
        // Returns whether a page load was started.
        return false;
    }
}
