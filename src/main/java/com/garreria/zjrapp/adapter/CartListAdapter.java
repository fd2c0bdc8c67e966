/*
 * Binds cart rows and turns each row's controls into calls on an OnCartActionListener. Each bind
 * fills the row from its ListBean and switches between an unavailable layout (status 1) and a
 * normal one. It then installs fresh listeners that capture that bind's item and position.
 * Checkbox taps and quantity changes write into the ListBean before calling onItemChanged, so the
 * listener reads the new state from the items. A set of open swipe rows is shared by all rows:
 * when any row starts closing, every row recorded as open is closed.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.CartListModel;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.CartAddView;
import com.garreria.zjrapp.view.SwipeLayout;

import java.util.HashSet;

public class CartListAdapter extends BaseListAdapter<CartListModel.ListBean> {

    /**
     * Receives every row action. It may be null, and each callback checks for that first.
     */
    OnCartActionListener listener;
    /**
     * Rows currently open: onOpen adds them, onClose removes them, and onStartClose empties the
     * set.
     */
    private HashSet<SwipeLayout> swipeLayouts = new HashSet<>();

    public CartListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_cart_list;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        SwipeLayout swipelayour = holder.findView(R.id.swipelayour);
        CheckBox ck_select_all = holder.findView(R.id.ck_select_all);
        ImageView img = holder.findView(R.id.img);
        TextView txt_name = holder.findView(R.id.txt_name);
        TextView txt_standard = holder.findView(R.id.txt_standard);
        TextView txt_active = holder.findView(R.id.txt_active);
        TextView txt_price = holder.findView(R.id.txt_price);
        TextView txt_sale_price = holder.findView(R.id.txt_sale_price);
        TextView txt_type = holder.findView(R.id.txt_type);
        RelativeLayout rl_type = holder.findView(R.id.rl_type);
        CartAddView cartAddView = holder.findView(R.id.cart_add_view);
        TextView txt_delete = holder.findView(R.id.txt_delete);
        LinearLayout ll_delete = holder.findView(R.id.ll_delete);
        TextView txt_tip_info = holder.findView(R.id.txt_tip_info);
        TextView txt_outdate = holder.findView(R.id.txt_outdate);
        View view_above_outdate = holder.findView(R.id.view_above_outdate);

        CartListModel.ListBean listBean = items.get(position);

        // Gives the quantity control the deal and spec ids before the current count is shown.
        cartAddView.setRequestParams(context, listBean.getDeal_id(),listBean.getSpec_id());
        cartAddView.setNums(listBean.getNumber());
        ck_select_all.setChecked(listBean.getIsChecked());
        ImageLoader2.load(listBean.getCover_img(), img, context);
        txt_name.setText(listBean.getName());

        // For example, specs "500g" with attribute "red" shows "500g  red"; without an attribute
        // only the specs are shown.
        if(TextUtils.isEmpty(listBean.getAttr_name())) {
            txt_standard.setText(listBean.getSpecs());
        }else {
            txt_standard.setText(listBean.getSpecs() + "  " + listBean.getAttr_name());
        }
        if(TextUtils.isEmpty(listBean.getGoods_type_name())) {
            rl_type.setVisibility(View.GONE);
        }else {
            rl_type.setVisibility(View.VISIBLE);
            // The type is turned into text first, so only a value that prints as "1" gives green.
            // A null type becomes "null" and gets orange, like every other value.
            if(("1").equals("" + listBean.getGoods_type())) {
                rl_type.setBackgroundResource(R.drawable.bg_green_round_shape);
            }else {
                rl_type.setBackgroundResource(R.drawable.bg_orange_round_shape);
            }
            txt_type.setText(listBean.getGoods_type_name());
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(PriceUtils.formatYuanString(listBean.getCurrent_price()));
        // Only the first character, the currency sign from formatYuanString, is sized 15dp.
        builder.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_price.setText(builder);

        if(PriceUtils.isZero(listBean.getOrigin_price())) {
            txt_sale_price.setVisibility(View.GONE);
        }else {
            txt_sale_price.setVisibility(View.VISIBLE);
            txt_sale_price.setText("原价：" + PriceUtils.formatYuanString(listBean.getOrigin_price()));
            // The strike-through is ORed into the existing paint flags so that any other flags
            // stay set.
            txt_sale_price.getPaint().setFlags(txt_sale_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Status 1 shows the remark, the delete area and the outdated label, and hides the
        // checkbox, quantity, specs, promotion and prices. Both branches set every one of these
        // views' visibility because rows are reused.
        if(listBean.getStatus() == 1) {
            txt_name.setTextColor(context.getResources().getColor(R.color.color_999999));
            txt_tip_info.setText(listBean.getRemark());
            txt_tip_info.setVisibility(View.VISIBLE);
            ll_delete.setVisibility(View.VISIBLE);
            txt_outdate.setVisibility(View.VISIBLE);
            view_above_outdate .setVisibility(View.GONE);
            ck_select_all.setVisibility(View.GONE);
            cartAddView.setVisibility(View.GONE);
            txt_standard.setVisibility(View.GONE);
            txt_active.setVisibility(View.GONE);
            txt_price.setVisibility(View.GONE);
            txt_sale_price.setVisibility(View.GONE);
        }else {
            txt_name.setTextColor(context.getResources().getColor(R.color.black_11));
            txt_tip_info.setVisibility(View.GONE);
            ll_delete.setVisibility(View.GONE);
            txt_outdate.setVisibility(View.GONE);
            view_above_outdate .setVisibility(View.GONE);
            ck_select_all.setVisibility(View.VISIBLE);
            cartAddView.setVisibility(View.VISIBLE);
            txt_standard.setVisibility(View.VISIBLE);
            txt_price.setVisibility(View.VISIBLE);
            // The original price shows only when there is one, as decided above.
            txt_sale_price.setVisibility(PriceUtils.isZero(listBean.getOrigin_price()) ? View.GONE : View.VISIBLE);
            if(TextUtils.isEmpty(listBean.getPromote_text())) {
                txt_active.setVisibility(View.GONE);
            }else {
                txt_active.setVisibility(View.VISIBLE);
                txt_active.setText(listBean.getPromote_text());
            }
        }

        // A new listener replaces the old one on each bind. The toggle flips the item's own flag,
        // so the check state survives rebinding.
        ck_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBean.setIsChecked(!listBean.getIsChecked());
                if(listener != null) {
                    listener.onItemChanged(position);
                }
            }
        });

        // Swiping by hand is turned off for every row; the swipe listener below is still
        // installed.
        swipelayour.setSwipeEnabled(false);
        swipelayour.setOnSwipeChangeListener(new SwipeLayout.OnSwipeChangeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                //侧滑进行时其他全部关闭
                for (SwipeLayout to_close : swipeLayouts) {
                    to_close.close();
                }
                // The set is emptied only after every recorded row has been told to close.
                swipeLayouts.clear();
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                swipeLayouts.add(layout);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                swipeLayouts.remove(layout);
            }

            @Override
            public void onUpdate(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout) {
                // Swipe releases are reported only for rows whose status is not 1.
                if(listBean.getStatus() != 1 && (listener != null)) {
                    listener.onItemSwiped(position);
                }
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The delete area and the delete text both report the same position and item
                    // id.
                    listener.onDelete(position,listBean.getId());
                }
            }
        });
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDelete(position,listBean.getId());
                }
            }
        });
        cartAddView.setOnAddOrSubtractListenner(new CartAddView.OnNumChangeListener() {
            @Override
            public void onNumChanged(int goodsNum) {
                // The new count is saved into the item before the listener is told, so the
                // listener reads the updated number.
                listBean.setNumber(goodsNum);
                if(listener != null) {
                    listener.onItemChanged(position);
                }
            }

            @Override
            public void onAdd() {
                if(listener != null) {
                    // Passes this row's image view rather than a position.
                    listener.onImageClick(img);
                }
            }
        });
        return convertView;
    }

    public void setListener(OnCartActionListener listener) {
        this.listener = listener;
    }

    public interface OnCartActionListener {
        void onItemSwiped(int position);

        void onDelete(int position,String id);

        void onImageClick(View img);

        void onItemChanged(int position);
    }
}
