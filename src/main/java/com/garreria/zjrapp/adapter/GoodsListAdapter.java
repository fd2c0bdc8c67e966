/*
 * Binds product rows: cover image, name, unit price, unit, and a goods type tag whose color
 * depends on the type.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.GoodsListModel;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class GoodsListAdapter extends BaseListAdapter<GoodsListModel.ListBean> {

    public GoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_goods_list;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        GoodsListModel.ListBean listBean = items.get(position);

        ImageView img = holder.findView(R.id.img);
        TextView txt_name = holder.findView(R.id.txt_name);
        TextView txt_prices = holder.findView(R.id.txt_prices);
        TextView txt_origin_prices = holder.findView(R.id.txt_origin_prices);
        TextView txt_type = holder.findView(R.id.txt_type);
        RelativeLayout rl_type = holder.findView(R.id.rl_type);
        ImageLoader2.load(listBean.getCover_img(), img, context);
        txt_name.setText(listBean.getName());
        txt_prices.setText(PriceUtils.formatYuanString(listBean.getUnit_price()));
        // The unit goes into the view named for the original price and shows as, for example,
        // "/kg" after the price. With no unit that view is hidden.
        if(TextUtils.isEmpty(listBean.getUnit())) {
            txt_origin_prices.setVisibility(View.GONE);
        }else {
            txt_origin_prices.setVisibility(View.VISIBLE);
            txt_origin_prices.setText("/" + listBean.getUnit());
        }

        if(TextUtils.isEmpty(listBean.getGoods_type_name())) {
            // Rows without a type name hide the whole tag.
            rl_type.setVisibility(View.GONE);
        }else {
            rl_type.setVisibility(View.VISIBLE);
            // As in the cart rows, only a type that prints as "1" gets green; every other type,
            // null included, gets orange.
            if(("1").equals("" + listBean.getGoods_type())) {
                rl_type.setBackgroundResource(R.drawable.bg_green_round_shape);
            }else {
                rl_type.setBackgroundResource(R.drawable.bg_orange_round_shape);
            }
            txt_type.setText(listBean.getGoods_type_name());
        }
        return convertView;
    }

}
