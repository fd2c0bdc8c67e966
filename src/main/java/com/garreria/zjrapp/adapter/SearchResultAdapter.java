/*
 * Binds each goods search result to an item_search_result row: cover image, name, specs, optional
 * promotion text, current price, struck-through original price and a colored goods-type badge.
 * Taps on the add icon and on the whole row go to the single SearchResultListener with the
 * position, goods id and spec id; the row tap also passes the name. Optional parts are set to GONE
 * when their value is empty or zero and to VISIBLE otherwise, so recycled rows stay consistent.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.InventoryListModel;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class SearchResultAdapter extends BaseListAdapter<InventoryListModel.ListBean> {
    SearchResultListener listener;

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_search_result;
    }

    @Override
    public View bindView(final int position, View view, ViewGroup parent, ViewHolder holder) {
        ImageView imageView = holder.findView(R.id.img);
        TextView txt_name = holder.findView(R.id.txt_name);
        TextView txt_standard = holder.findView(R.id.txt_standard);
        TextView txt_active = holder.findView(R.id.txt_active);
        TextView txt_price = holder.findView(R.id.txt_price);
        TextView txt_sale_price = holder.findView(R.id.txt_sale_price);
        TextView txt_type = holder.findView(R.id.txt_type);
        RelativeLayout rl_type = holder.findView(R.id.rl_type);
        ImageView img_add = holder.findView(R.id.img_add);

        final InventoryListModel.ListBean model = items.get(position);

        ImageLoader2.load(model.getCover_img(), imageView, context);
        txt_name.setText(model.getName());
        txt_standard.setText(model.getSpecs());
        // Empty or null promotion text hides the label.
        if (TextUtils.isEmpty(model.getPromote_text())) {
            txt_active.setVisibility(View.GONE);
        } else {
            txt_active.setVisibility(View.VISIBLE);
            txt_active.setText(model.getPromote_text());
        }
        txt_price.setText(PriceUtils.formatYuanString(model.getCurrent_price()));
        // A zero original price, as PriceUtils.isZero judges it, hides the struck price.
        if (PriceUtils.isZero(model.getOrigin_price())) {
            txt_sale_price.setVisibility(View.GONE);
        } else {
            txt_sale_price.setVisibility(View.VISIBLE);
            txt_sale_price.setText(PriceUtils.formatYuanString(model.getOrigin_price()));
            // ORs the strike-through flag into the current paint flags, keeping the flags already
            // set.
            txt_sale_price.getPaint().setFlags(txt_sale_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (TextUtils.isEmpty(model.getGoods_type_name())) {
            rl_type.setVisibility(View.GONE);
        } else {
            rl_type.setVisibility(View.VISIBLE);
            // goods_type is joined with "" so the check works for any type; a value of 1 gets the
            // green badge, and every other value, null included, gets the orange one.
            if ("1".equals(model.getGoods_type() + "")) {
                rl_type.setBackgroundResource(R.drawable.bg_green_round);
            } else {
                rl_type.setBackgroundResource(R.drawable.bg_orange_round);
            }
            txt_type.setText(model.getGoods_type_name());
        }
        // The listener is read at tap time, so setListener may be called after rows are bound;
        // while it is null, taps do nothing.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddClick(position,model.getId(),model.getSpec_id());
                }
            }
        });

        // A click listener on the whole row view takes the tap away from the ListView's item click
        // handling, so row taps reach only onItemClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position,model.getId(), model.getName(),model.getSpec_id());
                }
            }
        });

        return view;
    }


    public interface SearchResultListener {
        void onItemClick(int position,String id,String name,String specId);

        void onAddClick(int position,String id,String specId);
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }
}
