/*
 * Shows the order confirmation screen for a ConfirmOrderModel passed in the launch Bundle, and
 * turns the user's choices into an order submission. initParams reads the model, initView binds
 * the widgets, initListener wires the clicks, and initData fills the fee tip, delivery-time radio
 * buttons, coupon row, address, goods thumbnails and price rows from the model. Address and coupon
 * choices come back through handleEvent, which updates addressId, couponId and the totals shown.
 * submitOrder checks those fields, sends them with the cart ids, and on success posts
 * "create_order_success" and opens the payment screen.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.BaseListAdapter2;
import com.garreria.zjrapp.adapter.GoodsImageAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.AddressListModel;
import com.garreria.zjrapp.model.ConfirmOrderModel;
import com.garreria.zjrapp.model.GoodsInnerModel;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.DensityUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

public class OrderConfirmActivity extends BaseActivity {

    private TitleView titleView;
    private TextView feeTipText;
    private TextView addAddressText;
    private RelativeLayout addressLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView detailAddressText;
    private RecyclerView goodsList;
    private TextView goodsNumText;
    private RadioGroup deliveryGroup;
    private LinearLayout couponLayout;
    private TextView couponText;
    private View couponArrow;
    private EditText remarkInput;
    private LinearLayout priceLayout;
    private TextView totalMoneyText;
    private TextView submitButton;

    /**
     * Set only by initParams; every handler and initData reads it, and initData does nothing when
     * it is null.
     */
    private ConfirmOrderModel orderModel;

    // 邮寄时间
    private String deliveryTime;
    // 用户地址id
    private String addressId;
    // 优惠券id
    private String couponId = "";

    /**
     * Clickable area over the goods thumbnails; it opens the same goods list as tapping a
     * thumbnail.
     */
    private View goodsClickArea;

    /**
     * 打开订单确认界面，传递初始化参数
     *
     * @param context 上下文
     * @param result  订单确认界面初始化数据模型
     */
    public static void start(Context context, ConfirmOrderModel result) {
        // Packs the model as a Serializable under the intent_key_data key, which is the key
        // initParams reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable(context.getString(R.string.intent_key_data), result);
        IntentUtils.startActivity(context, OrderConfirmActivity.class, bundle);
    }

    @Override
    protected void initParams() {
        // Without extras orderModel stays null; initData then does nothing and submitOrder returns
        // at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderModel = (ConfirmOrderModel) bundle.getSerializable(getString(R.string.intent_key_data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_confirm;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        feeTipText = (TextView) findViewById(R.id.txt_fee_tip);
        addAddressText = (TextView) findViewById(R.id.txt_add_address);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        nameText = (TextView) findViewById(R.id.txt_name);
        phoneText = (TextView) findViewById(R.id.txt_phone);
        detailAddressText = (TextView) findViewById(R.id.txt_detail_address);

        goodsClickArea = findViewById(R.id.view_click);
        goodsList = (RecyclerView) findViewById(R.id.recycle);
        goodsNumText = (TextView) findViewById(R.id.txt_goods_nums);

        deliveryGroup = (RadioGroup) findViewById(R.id.rg_time);

        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        couponText = (TextView) findViewById(R.id.txt_coupon);
        couponArrow = findViewById(R.id.img_coupon_arrow);

        remarkInput = (EditText) findViewById(R.id.et_remark);
        priceLayout = (LinearLayout) findViewById(R.id.ll_goods_item_prices);
        totalMoneyText = (TextView) findViewById(R.id.txt_total_money);
        submitButton = (TextView) findViewById(R.id.txt_submit_order);
    }

    @Override
    public void handleEvent(String eventTag, Bundle bundle) {
        //选择收获地址后处理地址UI
        if ("select_address".equals(eventTag)) {
            // A null address bean shows the "add address" prompt again but leaves the last
            // addressId in place, so an earlier choice can still be submitted.
            AddressListModel.ListBean listBean = (AddressListModel.ListBean) bundle.getSerializable(getString(R.string.intent_key_address));
            if (listBean == null) {
                addAddressText.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);
            } else {
                addressId = listBean.getId();
                addAddressText.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                nameText.setText(listBean.getConsignee());
                phoneText.setText(listBean.getMobile());
                detailAddressText.setText(listBean.getAddress());

            }
        } else if ("select_coupon".equals(eventTag)) {
            // The coupon id replaces the default empty string and is sent as is by submitOrder;
            // the discount amount arrives as a string.
            couponId = bundle.getString(getString(R.string.intent_key_id));
            String money = bundle.getString(getString(R.string.intent_key_money));
            couponText.setText("-" + PriceUtils.formatMoneyString(money));
            // The total is recomputed from the model's real_amount each time, so picking another
            // coupon does not discount twice. For example, real_amount "100.00" and money "20"
            // show 80.0 formatted; a value that does not parse leaves the old total and only
            // prints the stack trace.
            try {
                Double dMoney = Double.parseDouble(money);
                double real = Double.parseDouble(orderModel.getReal_amount());
                totalMoneyText.setText(PriceUtils.formatMoney(real - dMoney));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        // 点击添加地址
        addAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the prompt and the filled address card open the address manager with the
                // same type value.
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.intent_key_type), "from_order_confirm");
                IntentUtils.startActivity(activity, AddressManagerActivity.class, bundle);
            }
        });
        // 点击地址选择联系人信息
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.intent_key_type), "from_order_confirm");
                IntentUtils.startActivity(activity, AddressManagerActivity.class, bundle);
            }
        });
        // 点击去获取商品列表信息
        goodsClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the model's cart ids with type "1" so the full goods list for this order
                // is shown.
                ShowGoodsListActivity.start(activity, "1", orderModel.getCartids());
            }
        });
        // 点击使用优惠券抵扣
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects deal ids and spec ids from the goods in order, each followed by a
                // comma. For example, deals 12 and 34 with specs 5 and 6 give "12,34," and "5,6,".
                List<GoodsInnerModel> goods = orderModel.getImg();
                String goodsIds = "";
                String specIds = "";

                if (goods != null && goods.size() > 0) {
                    for (int i = 0; i < goods.size(); i++) {
                        GoodsInnerModel inner = goods.get(i);
                        goodsIds += inner.getDeal_id() + ",";
                        specIds += inner.getSpec_id() + ",";
                    }
                }

                // Drops the trailing comma, so "12,34," becomes "12,34"; an empty goods list
                // leaves both strings empty with nothing to trim.
                if (goodsIds.contains(",")) {
                    goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
                }

                if (specIds.contains(",")) {
                    specIds = specIds.substring(0, specIds.length() - 1);
                }
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.intent_key_type), "from_confirm_order");
                bundle.putString(getString(R.string.intent_key_name), goodsIds);
                bundle.putString(getString(R.string.intent_key), specIds);
                IntentUtils.startActivity(activity, CouponListActivity.class, bundle);
            }
        });
        // 监听邮寄时间
        deliveryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int index) {
                // The checked id is used directly as an index into the delivery list. This works
                // because initData gives each button the index of its list entry as its id.
                List<ConfirmOrderModel.DeliveryTimeBean> timeBeens = orderModel.getDelivery_time();
                if (timeBeens != null && timeBeens.size() > 0) {
                    ConfirmOrderModel.DeliveryTimeBean deliveryTimeBean = timeBeens.get(index);
                    if (deliveryTimeBean != null) {
                        deliveryTime = deliveryTimeBean.getTime();
                    }
                }

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
    }

    @Override
    protected void initData() {
        if (orderModel == null) {
            return;
        }

        //如果手续费为空隐藏UI
        if (TextUtils.isEmpty(orderModel.getFeedesc())) {
            feeTipText.setVisibility(View.GONE);
        } else {
            feeTipText.setVisibility(View.VISIBLE);
            feeTipText.setText(orderModel.getFeedesc());
        }

        List<ConfirmOrderModel.DeliveryTimeBean> timeBeens = orderModel.getDelivery_time();
        if (timeBeens != null && timeBeens.size() > 0) {
            // 14dp of padding on every side of each button, converted to pixels once before the
            // loop.
            int padding = DensityUtils.dip2px(activity, 14.0f);
            for (int i = 0; i < timeBeens.size(); i++) {
                ConfirmOrderModel.DeliveryTimeBean deliveryTimeBean = timeBeens.get(i);
                // Entries that are null or have no time get no button, but the loop index still
                // advances, so later buttons keep ids equal to their list positions.
                if (deliveryTimeBean == null || TextUtils.isEmpty(deliveryTimeBean.getTime())) {
                    continue;
                }

                RadioButton rb = new RadioButton(activity);
                rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT));
                Drawable drawable = getResources().getDrawable(R.drawable.bg_ck_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rb.setCompoundDrawables(null, null, drawable, null);
                // Hides the standard radio circle; the selector drawable placed on the right of
                // the text shows the checked state instead.
                rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                rb.setText(deliveryTimeBean.getTime());
                rb.setBackgroundColor(getResources().getColor(R.color.transparent));
                rb.setPadding(padding, padding, padding, padding);
                rb.setTextColor(getResources().getColor(R.color.color_000000));
                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                // id 与配送时间列表下标一致
                rb.setId(i);
                deliveryGroup.addView(rb);

                // Adds a 1px divider after every entry except the last list index, so buttons are
                // separated but the list does not end with a line.
                if (i != timeBeens.size() - 1) {
                    View lineView = new View(activity);
                    LinearLayout.LayoutParams linePs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lineView.setBackgroundColor(getResources().getColor(R.color.color_ececec));
                    deliveryGroup.addView(lineView, linePs);
                }
            }
        }

        //优惠券UI的相关设置
        int couponCount = orderModel.getCouponsnum();

        // With no coupons the row is not clickable and shows "无可用" in grey; otherwise it is
        // clickable and shows the count, for example "有3张可用".
        if (orderModel.getCouponsnum() == 0) {
            couponText.setText("无可用");
            couponText.setTextColor(activity.getResources().getColor(R.color.color_999999));
            couponLayout.setClickable(false);
            couponArrow.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setClickable(true);
            couponText.setText("有" + couponCount + "张可用");
            couponText.setTextColor(activity.getResources().getColor(R.color.black_11));
            couponArrow.setVisibility(View.VISIBLE);
        }

        // 用户地址相关信息设置
        ConfirmOrderModel.AddressBean addressBean = orderModel.getAddress();

        // A preset address from the model fills addressId, so submitting works without opening the
        // address manager.
        if (addressBean == null) {
            addAddressText.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            addressId = addressBean.getId();
            addAddressText.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            nameText.setText(addressBean.getConsignee());
            phoneText.setText(addressBean.getMobile());
            detailAddressText.setText(addressBean.getAddress());
        }

        //商品相关信息
        List<GoodsInnerModel> goods = orderModel.getImg();
        // 构建goods信息
        if (goods != null && goods.size() > 0) {
            goodsNumText.setText(activity.getString(R.string.total_goods_nums, "" + goods.size()));
            // The layout manager and spacing decoration are set only when none exists yet, so
            // running this code again does not stack extra decorations.
            if (goodsList.getLayoutManager() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                goodsList.setLayoutManager(layoutManager);
                goodsList.addItemDecoration(new RecyclerView.ItemDecoration() {

                    private int spacing = DensityUtils.dip2px(activity, 5.0f);

                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDraw(c, parent, state);
                    }

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Each thumbnail gets 5dp of space on its right, converted to pixels once
                        // when the decoration is created.
                        outRect.right = spacing;
                    }
                });
            }
            GoodsImageAdapter goodsImageAdapter = new GoodsImageAdapter(activity, goods);
            // Tapping any thumbnail, whatever its position, opens the same goods list as the click
            // area above.
            goodsImageAdapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ShowGoodsListActivity.start(activity, "1", orderModel.getCartids());
                }
            });
            goodsList.setAdapter(goodsImageAdapter);
        } else {
            goodsNumText.setText(activity.getString(R.string.total_goods_nums, "" + 0));
        }

        // 计价相关信息
        List<ConfirmOrderModel.SettlementBean> settlement = orderModel.getSettlement();
        if (settlement != null && settlement.size() > 0) {
            priceLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < settlement.size(); i++) {
                // Each settlement entry inflates one key/value row and appends it to priceLayout
                // in list order.
                View priceView = View.inflate(activity, R.layout.view_order_confirm_settle, null);
                priceLayout.addView(priceView);
                TextView keyText = (TextView) priceView.findViewById(R.id.txt_key);
                TextView valueText = (TextView) priceView.findViewById(R.id.txt_value);
                ConfirmOrderModel.SettlementBean settlementBean = settlement.get(i);
                keyText.setText(settlementBean.getAmount_text());

                valueText.setText(settlementBean.getAmount());
            }
        } else {
            priceLayout.setVisibility(View.GONE);
        }

        // Shows the pre-coupon amount; a chosen coupon later replaces it through handleEvent.
        totalMoneyText.setText(PriceUtils.formatMoneyString(orderModel.getReal_amount()));

    }

    /**
     * 提交订单，成功后进入支付界面
     */
    private void submitOrder() {
        // Checks run in this order: model present, address chosen, delivery time chosen when
        // options exist, goods present. Each failed check stops the submission, and only the first
        // two show a toast.
        if (orderModel == null) {
            return;
        }
        if (TextUtils.isEmpty(addressId)) {
            ToastUtil.showToastWithAppContext(getString(R.string.input_your_address));
            return;
        }

        // A delivery time is required only when the model offers delivery options; with none,
        // deliveryTime stays null and is sent as null.
        if (orderModel != null) {
            List<ConfirmOrderModel.DeliveryTimeBean> timeBeens = orderModel.getDelivery_time();
            if (timeBeens != null && timeBeens.size() > 0 && TextUtils.isEmpty(deliveryTime)) {
                ToastUtil.showToastWithAppContext(getString(R.string.selected_send_date));
                return;
            }
        }
        List<GoodsInnerModel> goods = orderModel.getImg();
        if (goods == null || goods.size() < 1) {
            return;
        }
        // Joins the deal ids with a comma after each one, so 12 and 34 give "12,34,"; the string
        // is always non-empty here because goods has at least one item.
        String dealIds = "";
        for (int i = 0; i < goods.size(); i++) {
            GoodsInnerModel goodsInnerModel = goods.get(i);
            dealIds += goodsInnerModel.getDeal_id() + ",";
        }


        if (!TextUtils.isEmpty(dealIds)) {
            // Sends the address id, deal ids, the model's cart ids, the delivery time, the trimmed
            // remark and the coupon id. The callback shows the loading view on start and hides it
            // on success, error and finish.
            ApiRequests.submitOrder(activity, addressId, dealIds, orderModel.getCartids(), deliveryTime, remarkInput.getText().toString().trim(),
                    couponId, new ResultCallback<MakeOrderReslt>() {
                        @Override
                        public void onSuccess(MakeOrderReslt result) {
                            dismissLoading();
                            // The success event is posted before the payment screen opens, passing
                            // the server result on to it.
                            EventBusUtils.postEvent(EventBusUtils.createEventBundle("create_order_success"));
                            PayActivity.start(activity, result, true);
                        }

                        @Override
                        public void onError(VolleyError error, @Nullable MakeOrderReslt result) {
                            dismissLoading();
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                        }
                    });
        }
    }
}
