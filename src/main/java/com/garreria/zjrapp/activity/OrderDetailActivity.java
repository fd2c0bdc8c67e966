/*
 * Shows one order's details and offers the action that fits its status. The order id arrives in
 * the launch bundle, and loadOrderDetail fetches the detail and hands it to showOrderDetail, which
 * fills the address, goods list, order fields and settlement rows and then calls showStatus.
 * showStatus picks the icon, the status text and one or two buttons, and wires them to pay,
 * cancel, confirm receipt or delete. Cancel and confirm receipt redraw the status locally after
 * success, delete closes the page, and all three post a refresh_order_list event, while certain
 * incoming events trigger a fresh load.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.OrderGoodsAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.model.OrderDetalModel;
import com.garreria.zjrapp.model.ShowGoodsModel;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.view.CustomListView;
import com.garreria.zjrapp.view.TitleView;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.wheel.WheelPickerDialog;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Read from the launch bundle under the intent_key_id string and stays null if the activity
     * was started without extras; it is passed unchanged to every request, the goods adapter and
     * the payment screen.
     */
    private String orderId;//订单id

    private TitleView titleView;//标题栏
    private ImageView statusImage;//状态图标
    private TextView nameText;//收货人
    private TextView phoneText;//电话
    private TextView addressText;//详细地址
    private TextView orderNoText;//订单编号
    private TextView statusText;//订单状态
    private CustomListView goodsListView;//商品列表
    private TextView noteText;//订单备注
    private TextView createDateText;//创建订单的日期
    private TextView sendDateText;//配送时间
    private LinearLayout settlementLayout;//结算列表
    private TextView leftText;//订单总金额-
    private TextView  totalMoneyText;//订单的总金额
    /**
     * Shown only for a waiting-for-payment order (status 1), where it is the cancel button; every
     * other handled status hides it.
     */
    private TextView secondButton;//按钮2，根据不同的订单状态显示
    /**
     * Made visible for every handled status; its text, colours and click listener are replaced on
     * each showStatus call, so old listeners never survive a handled status change.
     */
    private TextView primaryButton;//按钮1，根据不同的订单状态显示

    /**
     * Kept from the last loaded order so that the pay button can send the current amount; stays
     * 0.0 until a response with an order section has been shown.
     */
    private double totalPrice;//订单总金额

    /**
     * 启动当前页面
     * @param context 上下文对象
     * @param orderId 订单id
     */
    public static void start(Context context, String orderId,boolean isNewTask) {
        Bundle bundle = new Bundle();
        // Uses the same string-resource key that initParams reads back, so both sides must keep
        // using R.string.intent_key_id or the id arrives as null.
        bundle.putString(context.getString(R.string.intent_key_id), orderId);
        // true selects the new-task launch helper, false the plain one; the bundle is the same
        // either way.
        if(isNewTask) {
            IntentUtils.startActivityNewTask(context, OrderDetailActivity.class, bundle);
        }else {
            IntentUtils.startActivity(context, OrderDetailActivity.class, bundle);
        }
    }

    @Override
    protected void initParams() {
        Bundle extra = getIntent().getExtras();
        if (null != extra) {
            orderId = extra.getString(getString(R.string.intent_key_id));
        }
    }

    @Override
    public void handleEvent(String eventName, Bundle data) {
        // Reloads the whole detail when one of these three events arrives, so the status and
        // buttons are redrawn from the server's answer; any other event name is ignored.
        if ("commend_over".equals(eventName)
                ||"commend_over_fresh_list".equals(eventName)
                ||"pay_success_to_home_page".equals(eventName)) {
            loadOrderDetail();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_order_detail;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        statusImage = (ImageView) findViewById(R.id.img_type);
        nameText = (TextView) findViewById(R.id.txt_name);
        phoneText = (TextView) findViewById(R.id.txt_phone);
        addressText = (TextView) findViewById(R.id.txt_detail_address);
        orderNoText = (TextView) findViewById(R.id.txt_no);
        statusText = (TextView) findViewById(R.id.txt_status);
        goodsListView = (CustomListView) findViewById(R.id.listview);
        noteText = (TextView) findViewById(R.id.txt_note);
        createDateText = (TextView) findViewById(R.id.txt_create_order_date);
        sendDateText = (TextView) findViewById(R.id.txt_send_order_date);
        settlementLayout = (LinearLayout) findViewById(R.id.ll_goods_item_prices);
        leftText = (TextView) findViewById(R.id.txt_left_text);
        totalMoneyText = (TextView) findViewById(R.id.txt_total_money);
        secondButton = (TextView) findViewById(R.id.txt_two);
        primaryButton=(TextView) findViewById(R.id.txt_one);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
    }

    @Override
    protected void initData() {
        // Relies on orderId having been read by initParams; the request is sent with whatever
        // value the field holds, null included.
        loadOrderDetail();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        //加载订单详情
        ApiRequests.getOrderDetail(activity, orderId, new ResultCallback<OrderDetalModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(OrderDetalModel response) {
                // The screen is filled only on success; on error the current content stays as it
                // was, and the loading indicator is closed on every path, including onFinish.
                dismissLoading();
                showOrderDetail(response);
            }

            @Override
            public void onError(VolleyError error, @Nullable OrderDetalModel response) {
                dismissLoading();
            }
        });
    }

    /**
     * 展示订单详情
     *
     * @param model
     */
    private void showOrderDetail(OrderDetalModel model) {
        //先展示收货人信息
        OrderDetalModel.AddressBean addressBean = model.getAddress();
        // A missing address leaves the previous name, phone and address texts in place, which
        // matters when the page is reloaded by an event.
        if (null != addressBean) {
            nameText.setText(addressBean.getConsignee());
            phoneText.setText(addressBean.getMobile());
            addressText.setText(addressBean.getAddress());
        }

        //商品列表
        List<ShowGoodsModel> goods = model.getGoods();
        // A new adapter is built on each load that returns a non-empty list; an empty or null list
        // keeps whatever adapter the list view already had.
        if ((null != goods) && (goods.size() > 0)) {
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(activity,orderId);
            goodsListView.setAdapter(adapter);
            adapter.addAll(goods);
        }

        //订单详情
        OrderDetalModel.OrderBean orderBean = model.getOrder();

        if (null != orderBean) {
            // Stored before showStatus wires the buttons, because the pay click reads this field
            // at tap time rather than copying it now.
            totalPrice = orderBean.getTotal_price();//订单总金额
            // If any of these order fields is null, Java string concatenation shows the word null
            // after the label.
            orderNoText.setText("订单编号：" +
                    orderBean.getOrder_sn());//订单编号
            noteText.setText("备注：" +
                    orderBean.getNote());//备注
            createDateText.setText("下单时间：" +
                    orderBean.getCreate_time());//下单日期
            sendDateText.setText("配送时间：" +
                    orderBean.getDelivery_time());//配送时间
            totalMoneyText.setText(PriceUtils.formatMoney(totalPrice));//订单总金额
            //根据不同订单状态显示不同界面
            showStatus(orderBean.getStatus());
        }

        //结算列表
        List<OrderDetalModel.SettlementBean> settlement = model.getSettlement();
        // Two settlement entries, for example, produce two rows added in list order, each with
        // amount_text in the key view and amount in the value view; a null or empty list hides the
        // whole block.
        if (null != settlement && (settlement.size() > 0)) {

            settlementLayout.setVisibility(View.VISIBLE);
            //重新加载时先清除旧的结算项
            settlementLayout.removeAllViews();

            for (int i = 0; i < settlement.size(); i++) {
                // Each row is inflated from view_order_confirm_settle with no parent and attached
                // to the layout before its key and value views are looked up.
                View priceItemView = View.inflate(activity, R.layout.view_order_confirm_settle, null);
                settlementLayout.addView(priceItemView);
                TextView key = (TextView) priceItemView.findViewById(R.id.txt_key);
                TextView value = (TextView) priceItemView.findViewById(R.id.txt_value);
                OrderDetalModel.SettlementBean settlementBean = settlement.get(i);
                key.setText(settlementBean.getAmount_text());
                value.setText(settlementBean.getAmount());
            }
        } else {
            settlementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据不同的订单状态显示不同的界面
     *
     * @param orderBeanStatus
     */
    private void showStatus(String orderBeanStatus) {
        // A null or empty status changes nothing, leaving the previous icon, text, buttons and
        // listeners.
        if (!TextUtils.isEmpty(orderBeanStatus)) {

            // Only status 1 gets the green primary style; every other status, including ones no
            // case below handles, gets the gray style.
            if ("1".equals(orderBeanStatus)) {
                primaryButton.setBackgroundResource(R.drawable.bg_whitesolid_greenorder_selector);
                primaryButton.setTextColor(activity.getResources().getColor(R.color.color_3fa22e));
            } else {
                primaryButton.setBackgroundResource(R.drawable.bg_whitesolid_grayborder_selector);
                primaryButton.setTextColor(activity.getResources().getColor(R.color.black_11));
            }

            // Statuses other than 1, 3, 5, 6, 7, 8, 9 and 10 match no case, so they keep the
            // previous icon, status text, visibility and click listeners, with only the primary
            // colours reset above.
            switch (orderBeanStatus) {
                case "1":
                    //等待付款
                    statusImage.setImageResource(R.mipmap.icon_wait_pay_white);
                    statusText.setText(activity.getString(R.string.wait_pay));
                    primaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setText(activity.getString(R.string.go_pay));
                    secondButton.setVisibility(View.VISIBLE);
                    secondButton.setText(activity.getString(R.string.cancel_order));

                    // Builds a payment request from orderId and totalPrice as they are when
                    // tapped, so a reload before the tap sends the newer amount.
                    primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MakeOrderReslt reslt = new MakeOrderReslt();
                            reslt.setOrder_id(orderId);
                            reslt.setOrder_amount(totalPrice);
                            PayActivity.start(activity, reslt, false);
                        }
                    });
                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelReasonDialog(v);
                        }
                    });
                    break;
                case "5":
                    //等待发货
                    statusImage.setImageResource(R.mipmap.icon_wait_send_white);
                    statusText.setText(activity.getString(R.string.wait_send));
                    primaryButton.setVisibility(View.VISIBLE);
                    secondButton.setVisibility(View.GONE);

                    // Status 5 routes cancellation through the same reason picker as status 1, but
                    // here it sits on the primary button and the second button is hidden.
                    primaryButton.setText(activity.getString(R.string.cancel_order));
                    primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelReasonDialog(v);
                        }
                    });
                    break;
                case "6":
                    //等待确认收货
                    statusImage.setImageResource(R.mipmap.icon_wait_confirm_white);
                    statusText.setText(activity.getString(R.string.wait_accept));
                    primaryButton.setVisibility(View.VISIBLE);
                    secondButton.setVisibility(View.GONE);
                    // For status 6, a tap opens the confirm dialog, confirming calls receiveGoods,
                    // and its success calls showStatus("7"), which turns this button into delete.
                    primaryButton.setText(activity.getString(R.string.confirm_accept));
                    primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmReceipt();
                        }
                    });
                    break;
                case "7":
                    //等待评价
                    statusImage.setImageResource(R.mipmap.icon_wait_commend_white);
                    statusText.setText(activity.getString(R.string.wait_commend));
                    primaryButton.setVisibility(View.VISIBLE);
                    secondButton.setVisibility(View.GONE);
                    primaryButton.setText(activity.getString(R.string.delete_order));
                    primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDelete();
                        }
                    });
                    break;
                case "3":
                    //已取消
                    statusImage.setImageResource(R.mipmap.icon_wait_cancel);
                    statusText.setText(activity.getString(R.string.order_hava_cancel));
                    primaryButton.setVisibility(View.VISIBLE);
                    secondButton.setVisibility(View.GONE);
                    primaryButton.setText(activity.getString(R.string.delete_order));
                    primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDelete();
                        }
                    });
                    break;
                // Statuses 7, 3 and 8 to 10 all offer only delete through confirmDelete; they
                // differ in icon and status text, and 8, 9 and 10 share one layout.
                case "8":
                case "9":
                case "10":
                    //订单已完成
                    statusImage.setImageResource(R.mipmap.icon_wait_complete);
                    statusText.setText(activity.getString(R.string.order_over));
                    primaryButton.setVisibility(View.VISIBLE);
                    secondButton.setVisibility(View.GONE);
                    primaryButton.setText(activity.getString(R.string.delete_order));
                    primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDelete();
                        }
                    });
                    break;
            }
        }

    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        // receiveGoods runs only from this confirm callback, so the receipt request is never sent
        // without the user's confirmation.
        DialogUtils.showMessageDialog(activity, "确认已经收到货了吗？", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                receiveGoods();
            }
        });
    }

    /**
     * 删除订单
     */
    private void confirmDelete() {
        // deleteOrder runs only after the user confirms the order_delete_tip message.
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.order_delete_tip),
                new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        deleteOrder();
                    }
                });
    }

    /**
     * 取消订单
     *
     * @param view
     */
    private void showCancelReasonDialog(View view) {
        DialogUtils.showCancelOrderPicker(activity, new WheelPickerDialog.OnWheelSelectedListener() {
            @Override
            public void onSelected(int value, String nameCn, int valueSel, String codeSel) {
                // The picker's first int is sent as the cancel value, and the tapped view is
                // passed along so it can be disabled while the request runs.
                cancelOrder(view, value);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 取消订单
     *
     * @param value
     */
    private void cancelOrder(final View view, int value) {
        // Disabling the tapped button blocks repeated cancel taps while the request is in flight;
        // onFinish, onSuccess and onError each make it clickable again.
        view.setClickable(false);

        //请求取消订单
        ApiRequests.cancelOrder(activity, orderId, value, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                view.setClickable(true);
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseActModel response) {
                // On success the screen switches to the cancelled layout locally, without
                // reloading the detail, and a refresh_order_list event is posted by name.
                view.setClickable(true);
                dismissLoading();
                //显示已取消
                showStatus("3");
                //刷新订单列表
                EventBusUtils.postEvent(EventBusUtils
                        .createEventBundle("refresh_order_list"));
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel response) {
                view.setClickable(true);
                dismissLoading();
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        //删除订单
        ApiRequests.deleteOrder(activity, orderId, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseActModel response) {
                // The refresh event is posted before finish(), so the page closes only after a
                // successful delete; on error it stays open with the same content.
                dismissLoading();
                //刷新列表
                EventBusUtils.postEvent(EventBusUtils
                        .createEventBundle("refresh_order_list"));
                //删除成功后退出当前页面
                finish();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel response) {
                dismissLoading();
            }
        });
    }

    /**
     * 确认收货
     */
    private void receiveGoods() {

        //确认收货
        ApiRequests.confirmReceipt(activity, orderId, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseActModel response) {
                // Redraws the screen as status 7 locally instead of reloading the detail, so the
                // delete button replaces confirm receipt, then posts refresh_order_list.
                dismissLoading();
                //显示已经等待评价
                showStatus("7");
                //刷新列表
                EventBusUtils.postEvent(EventBusUtils
                        .createEventBundle("refresh_order_list"));
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel response) {
                dismissLoading();
            }
        });
    }
}
