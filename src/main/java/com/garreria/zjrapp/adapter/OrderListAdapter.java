/*
 * Binds the order list. Each row shows the date, total price, goods count, a horizontal strip of
 * goods images, a status text, and up to two action buttons chosen from the order status. Button
 * taps open dialogs from DialogUtils, and confirming runs an ApiRequests call that shows a loading
 * indicator while it runs. On success, confirming receipt or cancelling posts a refresh_order_list
 * event, while deleting removes the order from items and redraws the list. Tapping a row or any of
 * its goods images opens OrderDetailActivity for that order.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.OrderDetailActivity;
import com.garreria.zjrapp.activity.PayActivity;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.GoodsInnerModel;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.model.OrderModel;
import com.garreria.zjrapp.utils.DensityUtils;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.wheel.WheelPickerDialog;

import java.util.List;

public class OrderListAdapter extends BaseListAdapter<OrderModel.ListBean> {
    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_order_list;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
        TextView tv_date = (TextView) holder.findView(R.id.txt_date);
        TextView txtStatus = (TextView) holder.findView(R.id.txt_status);
        RecyclerView rv = (RecyclerView) holder.findView(R.id.recycleview);
        TextView txtGoodsNum = (TextView) holder.findView(R.id.txt_goods_nums);
        final TextView txtMoney = (TextView) holder.findView(R.id.txt_money);
        TextView txtTwo = (TextView) holder.findView(R.id.txt_two);
        TextView txtOne = (TextView) holder.findView(R.id.txt_one);
        final OrderModel.ListBean bean = items.get(position);

        tv_date.setText(bean.getCreate_time());
        txtMoney.setText(PriceUtils.formatYuan(bean.getTotal_price()));
        final List<GoodsInnerModel> goodsList = bean.getGoods();
        // The count is the number of goods entries, not the sum of their quantities. With a null
        // or empty list it shows 0, and the nested adapter is cleared so a recycled row shows no
        // images from another order.
        if (goodsList != null && goodsList.size() > 0) {
            txtGoodsNum.setText(context.getString(R.string.total_goods_nums, (goodsList.size() + "")));
            bindGoodsList(rv, goodsList, bean.getId());
        } else {
            txtGoodsNum.setText(context.getString(R.string.total_goods_nums, (0 + "")));
            rv.setAdapter(null);
        }

        String status = bean.getStatus();
        // Only status "1" gets the green styling on the first button. Every other status resets it
        // to grey, because the view may come from a recycled row.
        if (!TextUtils.isEmpty(status) && "1".equals(status)) {
            txtOne.setBackgroundResource(R.drawable.bg_whitesolid_greenorder_selector);
            txtOne.setTextColor(context.getResources().getColor(R.color.color_3fa22e));
        } else {
            txtOne.setBackgroundResource(R.drawable.bg_whitesolid_grayborder_selector);
            txtOne.setTextColor(context.getResources().getColor(R.color.black_11));
        }

        // A status outside the handled codes shows no status text and no buttons, so nothing of
        // an order shown earlier in a recycled row stays.
        txtStatus.setText("");
        txtOne.setVisibility(View.GONE);
        txtTwo.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(status)) {
            // Status 1 offers pay and cancel, 5 offers cancel only, 3 offers delete, 6 offers
            // confirm receipt, and 7 to 10 offer delete. Only 7 shows the wait_commend text; 8, 9
            // and 10 show order_over.
            switch (status) {
                case "1":
                    txtStatus.setText(context.getString(R.string.wait_pay));
                    txtOne.setVisibility(View.VISIBLE);
                    txtOne.setText(context.getString(R.string.go_pay));

                    txtTwo.setVisibility(View.VISIBLE);
                    txtTwo.setText(context.getString(R.string.cancel_order));

                    // Builds a MakeOrderReslt holding just the order id and total price, and hands
                    // it to PayActivity.
                    txtOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MakeOrderReslt makeResult = new MakeOrderReslt();
                            makeResult.setOrder_id(bean.getId());
                            makeResult.setOrder_amount(bean.getTotal_price());
                            PayActivity.start(context, makeResult, false);
                        }
                    });

                    // Cancel first opens a reason picker; the tapped view is passed on so it can
                    // be made unclickable while the request runs.
                    txtTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelReasonDialog(v, bean);
                        }
                    });
                    break;
                case "5":
                    txtStatus.setText(context.getString(R.string.wait_send));
                    txtOne.setVisibility(View.VISIBLE);
                    txtTwo.setVisibility(View.GONE);
                    txtOne.setText(context.getString(R.string.cancel_order));
                    txtOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelReasonDialog(v, bean);
                        }
                    });
                    break;
                case "3":
                    txtStatus.setText(context.getString(R.string.order_hava_cancel));
                    txtOne.setVisibility(View.VISIBLE);
                    txtTwo.setVisibility(View.GONE);
                    txtOne.setText(context.getString(R.string.delete_order));
                    txtOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteDialog(bean);
                        }
                    });
                    break;
                case "6":
                    txtStatus.setText(context.getString(R.string.wait_accept));
                    txtOne.setVisibility(View.VISIBLE);
                    txtTwo.setVisibility(View.GONE);
                    txtOne.setText(context.getString(R.string.confirm_accept));
                    txtOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmReceiptDialog(bean);
                        }
                    });
                    break;

                case "8":
                case "9":
                case "10":
                case "7":
                    if ("7".equals(status)) {
                        txtStatus.setText(context.getString(R.string.wait_commend));
                    } else {
                        txtStatus.setText(context.getString(R.string.order_over));
                    }
                    txtOne.setVisibility(View.VISIBLE);
                    txtTwo.setVisibility(View.GONE);
                    txtOne.setText(context.getString(R.string.delete_order));
                    txtOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteDialog(bean);
                        }
                    });
                    break;

            }
        }


        // The whole row opens the order detail; the goods strip has its own item listener that
        // opens the same screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(context, bean.getId(), false);
            }
        });

        return convertView;
    }

    //确认订单收货
    private void showConfirmReceiptDialog(final OrderModel.ListBean bean) {

        // The request is sent only from onConfirm; the dialog does nothing else here.
        DialogUtils.showMessageDialog(context, "确认已经收到货了吗？", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                confirmReceipt(bean);
            }
        });
    }

    //订单取消原因
    private void showCancelReasonDialog(final View view, final OrderModel.ListBean bean) {
        // The index picked on the wheel is sent to the server as the cancel reason. Cancelling the
        // picker sends nothing.
        DialogUtils.showCancelOrderPicker(context, new WheelPickerDialog.OnWheelSelectedListener() {
            @Override
            public void onWheelSelected(int selectedIndex, String selectedStr, int wheelTag, String colorTag) {
                cancelOrder(view, bean, selectedIndex);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showDeleteDialog(final OrderModel.ListBean bean) {

        // Deletion likewise waits for the user to confirm the order_delete_tip message.
        DialogUtils.showMessageDialog(context, context.getString(R.string.order_delete_tip), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                deleteOrder(bean);
            }
        });

    }

    private void confirmReceipt(final OrderModel.ListBean bean) {
        // On success the list is not changed here; a refresh_order_list event is posted instead.
        // hideLoading is called both from the result callbacks and from onFinish.
        ApiRequests.confirmReceipt(context, bean.getId(), new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseActModel response) {
                hideLoading();
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("refresh_order_list"));
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel errorResponse) {
                hideLoading();
            }
        });
    }

    private void deleteOrder(final OrderModel.ListBean bean) {
        ApiRequests.deleteOrder(context, bean.getId(), new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseActModel response) {
                hideLoading();
                // The captured bean is removed from items, so the result does not depend on the
                // row's current position. notifyDataSetChanged then redraws the list.
                items.remove(bean);
                notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel errorResponse) {
                hideLoading();
            }
        });
    }

    private void cancelOrder(final View view, final OrderModel.ListBean bean, final int index) {
        // The button is made unclickable before the request and clickable again in onFinish,
        // onSuccess and onError, so the same view can't start a second cancel while one is
        // pending.
        view.setClickable(false);

        ApiRequests.cancelOrder(context, bean.getId(), index, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                view.setClickable(true);
                hideLoading();
            }

            @Override
            public void onSuccess(BaseActModel response) {
                view.setClickable(true);
                hideLoading();
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("refresh_order_list"));
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel errorResponse) {
                view.setClickable(true);
                hideLoading();
            }
        });
    }


    private void bindGoodsList(RecyclerView recyclerView, final List<GoodsInnerModel> goodsList, final String orderId) {

        // The layout manager and spacing decoration are set up only once per RecyclerView. A
        // recycled row already has them, and adding the decoration on every bind would stack the
        // gaps.
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                // 5dp is converted to pixels once, when the decoration is created; at density 2
                // this gives 10px.
                private int spaceWidth = DensityUtils.dp2px(context, 5);

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every image gets this gap on its right edge, including the last one.
                    outRect.right = spaceWidth;
                }
            });
        }

        // A new nested adapter is made on every bind, holding this order's goods list.
        GoodsImageAdapter adapter = new GoodsImageAdapter(context, goodsList);
        adapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any image tap opens the detail of the whole order by orderId; the tapped
                // position is not used.
                OrderDetailActivity.start(context, orderId, false);
            }
        });
        recyclerView.setAdapter(adapter);

    }
}
