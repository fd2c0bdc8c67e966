/*
 * Builds the account screen and keeps it filled from the user-index request. requestMineData runs
 * on every fragment resume and every pull-to-refresh, and a successful response fills the name,
 * avatar, grade, balance, coupons, contact phones, recharge offers and order counts. The two phone
 * numbers are also kept in fields that onClick reads later. Pulling down reports a fraction to
 * onRefreshScaleChanged, which stores a scale factor and posts a message. The handler then
 * stretches the header from the height captured in initListener.
 */
package com.garreria.zjrapp.fragment.main;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.AddressManagerActivity;
import com.garreria.zjrapp.activity.CollectionActivity;
import com.garreria.zjrapp.activity.CouponListActivity;
import com.garreria.zjrapp.activity.MemberHomeActivity;
import com.garreria.zjrapp.activity.MessageListActivity;
import com.garreria.zjrapp.activity.MyActivity;
import com.garreria.zjrapp.activity.MywalletActivity;
import com.garreria.zjrapp.activity.OrderActivity;
import com.garreria.zjrapp.activity.RechargeActivity;
import com.garreria.zjrapp.activity.SettingActivity;
import com.garreria.zjrapp.adapter.BaseListAdapter2;
import com.garreria.zjrapp.adapter.RechargeActiveAdapter;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.fragment.BaseFragment;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.model.MineModel;
import com.garreria.zjrapp.utils.DensityUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.CircleImageView;
import com.garreria.zjrapp.view.CustomScrollView;
import com.garreria.zjrapp.view.OrderView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGARefreshLayout.BGARefreshScaleDelegate {

    private RelativeLayout rootLayout;
    /**
     * Header height in pixels, read once in initListener. The scaling handler multiplies this base
     * value rather than the current height, so repeated pull events do not compound.
     */
    private int headerHeight;
    private RelativeLayout headLayout;
    /**
     * Set by onRefreshScaleChanged to 1 plus the pull fraction and read by the handler. Any value
     * above 1 also makes the header background transparent.
     */
    private float headerScale;// 放大布局的缩放系数
    private BGARefreshLayout refreshLayout;
    private TitleView titleView;
    private CustomScrollView scrollView;
    private CircleImageView portraitImage;
    private TextView nameText;
    private LinearLayout gradeLayout;
    private CircleImageView gradeImage;
    private TextView gradeNameText;
    private LinearLayout integralLayout;
    private TextView integralNum;
    private LinearLayout balanceLayout;
    private TextView balanceNum;
    private LinearLayout couponLayout;
    private TextView couponNum;
    private TextView accountManagerText;
    private OrderView allOrderView;
    private OrderView waitPayView;
    private OrderView waitShipView;
    private OrderView waitReceiveView;
    private OrderView waitCommentView;
    private LinearLayout rechargeLayout;
    private RecyclerView recyclerView;
    private TextView rechargeNowText;
    private TextView walletText;
    private TextView addressText;
    private TextView collectionText;
    private LinearLayout servicePhoneLayout;
    private TextView servicePhoneText;
    private LinearLayout salesPhoneLayout;
    private TextView salesPhoneText;
    private RechargeActiveAdapter chargeAdapter;
    /**
     * Set by the recharge-now click while it scans the offers. It stays false when no offer is
     * selected or the list is empty, and that brings up the prompt toast.
     */
    private boolean hasSelectedCharge;
    /**
     * Service and sales numbers from the last successful response. They start empty, so a phone
     * tap before any data arrives dials nothing.
     */
    private String servicePhone = "";
    private String salesPhone = "";
    private View salesPhoneDivider;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_lyout);
        headLayout= (RelativeLayout) rootView.findViewById(R.id.rl_head);
        refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.refreshlayout);
        // The second argument enables the holder's load-more view; load-more itself is declined in
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        titleView = (TitleView) rootView.findViewById(R.id.view_title);
        scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
        portraitImage = (CircleImageView) rootView.findViewById(R.id.img_portrait);
        gradeImage = (CircleImageView) rootView.findViewById(R.id.img_grade);
        nameText = (TextView) rootView.findViewById(R.id.txt_name);
        gradeNameText = (TextView) rootView.findViewById(R.id.txt_grade_name);
        gradeLayout = (LinearLayout) rootView.findViewById(R.id.ll_grade);
        integralLayout = (LinearLayout) rootView.findViewById(R.id.ll_integral);
        integralNum = (TextView) rootView.findViewById(R.id.txt_integral_num);
        balanceLayout = (LinearLayout) rootView.findViewById(R.id.ll_balance);
        balanceNum = (TextView) rootView.findViewById(R.id.txt_balance_num);
        couponLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon);
        couponNum = (TextView) rootView.findViewById(R.id.txt_coupon_num);
        accountManagerText = (TextView) rootView.findViewById(R.id.txt_account_manager);
        allOrderView = (OrderView) rootView.findViewById(R.id.order_my_order);
        waitPayView = (OrderView) rootView.findViewById(R.id.order_wait_pay);
        waitShipView = (OrderView) rootView.findViewById(R.id.order_wait_send);
        waitReceiveView = (OrderView) rootView.findViewById(R.id.order_wait_accept);
        waitCommentView = (OrderView) rootView.findViewById(R.id.order_wait_commend);
        rechargeLayout = (LinearLayout) rootView.findViewById(R.id.ll_recharge);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        rechargeNowText = (TextView) rootView.findViewById(R.id.txt_recharge_now);
        walletText = (TextView) rootView.findViewById(R.id.txt_my_wallet);
        addressText = (TextView) rootView.findViewById(R.id.txt_address_manager);
        collectionText = (TextView) rootView.findViewById(R.id.txt_my_collection);
        salesPhoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_bd_phone);
        salesPhoneText = (TextView) rootView.findViewById(R.id.txt_bd_phone);
        salesPhoneDivider = rootView.findViewById(R.id.view_bd);
        servicePhoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_service_phone);
        servicePhoneText = (TextView) rootView.findViewById(R.id.txt_service_phone);

    }

    @Override
    protected void initListener() {
        // Capture the unscaled header height before any pull can change rootLayout's layout
        // params; the handler later sets the height to headerScale times this value.
        headerHeight = rootLayout.getLayoutParams().height;
        // 为BGARefreshLayout设置代理
        refreshLayout.setDelegate(MineFragment.this);
        // The scale delegate reports pull progress to onRefreshScaleChanged, which drives the
        // header stretch.
        refreshLayout.setRefreshScaleDelegate(MineFragment.this);
        titleView.hideBackButton();
        titleView.setDividerLine(View.GONE);
        // The two title-bar buttons open settings and the message list.
        titleView.setRightBtnImg2(R.mipmap.icon_setting,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(context,SettingActivity.class);
            }
        });
        titleView.setRightBtnNewImg(R.mipmap.icon_msg,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(context,MessageListActivity.class);
            }
        });

        // All these views share this fragment's onClick, which dispatches on the view id.
        portraitImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        accountManagerText.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        rechargeNowText.setOnClickListener(this);
        walletText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        salesPhoneLayout.setOnClickListener(this);
        servicePhoneLayout.setOnClickListener(this);
        // Each status view opens OrderActivity with its own number: 1 for wait-pay, 2 for
        // wait-ship, 3 for wait-receive and 4 for wait-comment. The all-orders view starts it with
        // no number.
        waitPayView.setOrderViewClickListner(new OrderView.OrderClickListener() {
            @Override
            public void onItemClick(View view) {
                OrderActivity.start(context,1);
            }
        });
        waitShipView.setOrderViewClickListner(new OrderView.OrderClickListener() {
            @Override
            public void onItemClick(View view) {
                OrderActivity.start(context,2);
            }
        });
        waitReceiveView.setOrderViewClickListner(new OrderView.OrderClickListener() {
            @Override
            public void onItemClick(View view) {
                OrderActivity.start(context,3);
            }
        });
        waitCommentView.setOrderViewClickListner(new OrderView.OrderClickListener() {
            @Override
            public void onItemClick(View view) {
                OrderActivity.start(context,4);
            }
        });
        allOrderView.setOrderViewClickListner(new OrderView.OrderClickListener() {
            @Override
            public void onItemClick(View view) {
                IntentUtils.startActivity(context,OrderActivity.class);
            }
        });
    }

    @Override
    protected void initViewData(Bundle savedInstanceState) {

    }

    /**
     * Refetches the account data every time this resume hook fires, instead of keeping what the
     * last load showed.
     */
    @Override
    protected void onFragmentResume() {
        requestMineData();
    }

    @Override
    protected void initData() {
        // The layout-manager check keeps this setup to a single pass. Item decorations accumulate,
        // so a second call would add another gap to each item.
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int spacing = DensityUtils.dp2px(context, 5f);// 5dp

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only the right edge is padded, so each card, the last one included, gets a
                    // gap after it and none before it.
                    outRect.right = spacing;
                }
            });
        }

        // The adapter starts empty; requestMineData fills it and preselects the first offer.
        chargeAdapter = new RechargeActiveAdapter(context);
        chargeAdapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Exactly one offer ends up selected: tapping index 2 of four items sets item 2
                // true and items 0, 1 and 3 false. A position at or beyond the list size changes
                // nothing.
                List<MineModel.ChargeBean> list = chargeAdapter.getItems();
                if (list != null && list.size() > position) {
                    for(int i = 0;i<list.size();i++){
                        MineModel.ChargeBean bean = list.get(i);
                        if(i == position){
                            bean.setSelected(true);
                        }else{
                            bean.setSelected(false);
                        }
                    }
                    chargeAdapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(chargeAdapter);
    }

    @Override
    public void onClick(View v) {
        // The profile picture, the name and the account-management text all open the same screen;
        // unknown ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.img_portrait:
            case R.id.txt_name:
            case R.id.txt_account_manager://账户管理
                IntentUtils.startActivity(context, MyActivity.class);
                break;
            case R.id.ll_grade://会员等级
                IntentUtils.startActivity(context, MemberHomeActivity.class);
                break;
            case R.id.ll_balance:
                IntentUtils.startActivity(context, MywalletActivity.class);
                break;
            case R.id.ll_coupon:
                IntentUtils.startActivity(context, CouponListActivity.class);
                break;
            case R.id.txt_recharge_now:
                // Reset before scanning, so an earlier successful click cannot hide the prompt
                // this time.
                hasSelectedCharge = false;
                List<MineModel.ChargeBean> list = chargeAdapter.getItems();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        MineModel.ChargeBean chargeBean = list.get(i);
                        // Each selected offer goes to RechargeActivity as a Serializable extra
                        // under the intent_key_data string. The item-click listener and the
                        // preselect on load keep this to one offer.
                        if (chargeBean.isSelected()) {
                            hasSelectedCharge = true;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(getString(R.string.intent_key_data), chargeBean);
                            IntentUtils.startActivityWithBundle(context,RechargeActivity.class,bundle);
                        }
                    }
                }
                if (!hasSelectedCharge) {
                    ToastUtil.postToast(context, "请选择充值活动");
                }
                break;
            case R.id.txt_my_wallet:
                IntentUtils.startActivity(context, MywalletActivity.class);
                break;
            case R.id.txt_address_manager:
                IntentUtils.startActivity(context, AddressManagerActivity.class);
                break;
            case R.id.txt_my_collection:
                IntentUtils.startActivity(context, CollectionActivity.class);
                break;
            case R.id.ll_bd_phone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. An empty number, as before the first load, makes the tap do nothing.
                if (!TextUtils.isEmpty(salesPhone)) {
                    startActivity(new Intent(
                            Intent.ACTION_DIAL, Uri.parse("tel:" + salesPhone)));
                }
                break;
            case R.id.ll_service_phone:
                if (!TextUtils.isEmpty(servicePhone)) {
                    startActivity(new Intent(
                            Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user index and maps the response onto the views. Every outcome ends the
     * pull-to-refresh animation, whether the request came from a pull or from a resume.
     */
    private void requestMineData() {
        ApiRequests.getUserIndex(context, new ResultCallback<MineModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                refreshLayout.endRefreshing();
            }

            @Override
            public void onSuccess(MineModel model) {
                refreshLayout.endRefreshing();
                if (model != null) {
                    // When the server sends no name, the phone stored in the local user row is
                    // shown instead. With no stored row, the name text keeps whatever it showed
                    // before.
                    if(!TextUtils.isEmpty(model.getUser_name())){
                        nameText.setText(model.getUser_name());
                    }else{
                        LocalUserModel localUserModel = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
                        if(localUserModel != null){
                            nameText.setText(localUserModel.getPhone());
                        }
                    }
                    ImageLoader2.loadCircle(model.getAvatar(), portraitImage, context);
                    // The grade icon is replaced only when a URL is present; otherwise the
                    // previous image stays.
                    if(!TextUtils.isEmpty(model.getGroup_avatar())) {
                        ImageLoader2.loadCircle(model.getGroup_avatar(), gradeImage, context);
                    }
                    // Both the grade layout and its label hide when there is no grade name, which
                    // also removes the click target for the member page.
                    if(TextUtils.isEmpty(model.getGroup_name())){
                        gradeNameText.setVisibility(View.GONE);
                        gradeLayout.setVisibility(View.GONE);
                    }else {
                        gradeLayout.setVisibility(View.VISIBLE);
                        gradeNameText.setVisibility(View.VISIBLE);
                        gradeNameText.setText(model.getGroup_name());
                    }

                    balanceNum.setText(PriceUtils.formatYuanString(model.getMoney()));
                    couponNum.setText(model.getCoupons_num());
                    // Stored for onClick. An empty number hides only the number text; its row
                    // stays tappable, and the click then does nothing.
                    servicePhone = model.getCustomer_tel();
                    if(TextUtils.isEmpty(servicePhone)){
                        servicePhoneText.setVisibility(View.GONE);
                    }else {
                        servicePhoneText.setVisibility(View.VISIBLE);
                        servicePhoneText.setText(servicePhone);
                    }
                    // An empty sales number hides its whole row together with its divider.
                    salesPhone = model.getSales_tel();
                    if(TextUtils.isEmpty(salesPhone)){
                        salesPhoneLayout.setVisibility(View.GONE);
                        salesPhoneDivider.setVisibility(View.GONE);
                    }else {
                        salesPhoneLayout.setVisibility(View.VISIBLE);
                        salesPhoneDivider.setVisibility(View.VISIBLE);
                        salesPhoneText.setText(salesPhone);
                    }
                    List<MineModel.ChargeBean> chargeList = model.getCharge();
                    // A non-empty list replaces the adapter contents and marks the first offer
                    // selected, so recharge-now works without a tap. For example, offers A, B and
                    // C arrive with A already selected. An empty or missing list hides the
                    // recharge section.
                    if (chargeList != null && chargeList.size() > 0) {
                        rechargeLayout.setVisibility(View.VISIBLE);
                        chargeAdapter.clear();
                        chargeList.get(0).setSelected(true);
                        chargeAdapter.addAll(chargeList);
                    } else {
                        rechargeLayout.setVisibility(View.GONE);
                    }
                    // Each order count is updated only for a non-empty value, so a blank field
                    // leaves the previous count on screen.
                    if(!TextUtils.isEmpty(model.getUnpay_total())){
                        waitPayView.setNum(model.getUnpay_total());
                    }
                    if(!TextUtils.isEmpty(model.getUndelivery_total())) {
                        waitShipView.setNum(model.getUndelivery_total());
                    }
                    if(!TextUtils.isEmpty(model.getUnreceive_total())) {
                        waitReceiveView.setNum(model.getUnreceive_total());
                    }
                    if(!TextUtils.isEmpty(model.getUncomment_total())) {
                        waitCommentView.setNum(model.getUncomment_total());
                    }
                    if(!TextUtils.isEmpty(model.getOrder_total())) {
                        allOrderView.setNum(model.getOrder_total());
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable MineModel result) {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestMineData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onRefreshScaleChanged(float fraction, int moveYDistance) {
        // A fraction of 0.25 gives 1.25. The message lets the handler resize the header on a later
        // pass of the main queue instead of inside this callback.
        headerScale = 1 + fraction;// 当前放大系数
        handler.sendEmptyMessage(66);
    }

    /**
     * 根据缩放系数调整头部高度和背景
     */
    private Handler handler = new Handler() {

        // Message code 66 is the one sent by onRefreshScaleChanged; it is the only code handled
        // here.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 66:
                    android.view.ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                    // The height is the captured base times the scale. With headerHeight 300 and
                    // headerScale 1.25 the header becomes 375 px, and at scale 1 it returns to
                    // 300.
                    params.height = (int) (headerScale * headerHeight);
                    rootLayout.setLayoutParams(params);
                    // While stretched the header is transparent; at scale 1 or below it gets its
                    // background image back.
                    if(headerScale>1){
                        headLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }else{
                        headLayout.setBackgroundResource(R.mipmap.icon_mehead_bg);
                    }
                    default:
                    break;
            }
        }
    };
}
