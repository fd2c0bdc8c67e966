/*
 * Binds the goods rows of one order. Each row shows a cover image, name, price with a smaller
 * currency sign, spec and attribute text, quantity, a review label and a type badge. The order id
 * given to the constructor is passed to CommendGoodsActivity when a goods item is reviewed. When
 * that id is empty, the review label is hidden on every row.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.CommendGoodsActivity;
import com.garreria.zjrapp.model.ShowGoodsModel;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class OrderGoodsAdapter extends BaseListAdapter<ShowGoodsModel> {

    /**
     * May be empty, in which case bindView hides the review label on every row.
     */
    String orderId;

    public OrderGoodsAdapter(Context context, String orderId) {
        super(context);
        this.orderId = orderId;
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_order_detail_list;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        ImageView img = (ImageView) holder.findView(R.id.img);
        TextView txtName = (TextView) holder.findView(R.id.txt_name);
        TextView txtCurrentPrice = (TextView) holder.findView(R.id.txt_current_price);
        TextView txtSpec = (TextView) holder.findView(R.id.txt_spec);
        TextView txtNum = (TextView) holder.findView(R.id.txt_num);

        TextView txt_commend = (TextView) holder.findView(R.id.txt_commend);
        TextView txt_type = (TextView) holder.findView(R.id.txt_type);
        RelativeLayout rl_type = (RelativeLayout) holder.findView(R.id.rl_type);

        final ShowGoodsModel goods = items.get(position);

        ImageLoader2.load(goods.getCover_img(), img, context);
        txtName.setText(goods.getName());
        SpannableStringBuilder builder = new SpannableStringBuilder(PriceUtils.formatYuanString(goods.getCurrent_price()));
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
        // Only the first character, the currency sign from formatYuanString, is set to 15dp; this
        // assumes the formatted price is never empty.
        builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCurrentPrice.setText(builder);
        // Specs and attribute are joined by two spaces. For example, specs "500g" and attribute
        // "red" give "500g  red"; with no attribute, only the specs are shown.
        if (!TextUtils.isEmpty(goods.getSpecs())) {
            if (TextUtils.isEmpty(goods.getAttr_name())) {
                txtSpec.setText(goods.getSpecs());
            } else {
                txtSpec.setText(goods.getSpecs() + "  " + goods.getAttr_name());
            }

        }
        // Shows the quantity after an X, so number 3 gives "X3".
        txtNum.setText("X" + goods.getNumber());

        // is_comment "1" shows a grey label that can't be clicked, and "2" shows a dark clickable
        // label that opens the review screen. Any other value, including null, hides the label.
        // Calling equals on the literal keeps a null value from throwing.
        if ("1".equals(goods.getIs_comment())) {
            txt_commend.setVisibility(View.VISIBLE);
            txt_commend.setText("已评价");
            txt_commend.setTextColor(context.getResources().getColor(R.color.color_999999));
            txt_commend.setClickable(false);
        } else if ("2".equals(goods.getIs_comment())) {
            txt_commend.setVisibility(View.VISIBLE);
            txt_commend.setText("去评价");
            txt_commend.setTextColor(context.getResources().getColor(R.color.color_333333));
            txt_commend.setClickable(true);
            txt_commend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read again at tap time from the goods captured in this bind.
                    if ("2".equals(goods.getIs_comment())) {
                        CommendGoodsActivity.start(context, orderId, goods.getGid(), goods);
                    }
                }
            });
        } else {
            txt_commend.setVisibility(View.GONE);
        }

        // This runs after the status branch, so an empty order id overrides any label made visible
        // above.
        if (TextUtils.isEmpty(orderId)) {
            txt_commend.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(goods.getGoods_type_name())) {
            rl_type.setVisibility(View.GONE);
        } else {
            rl_type.setVisibility(View.VISIBLE);
            // Prefixing "" turns getGoods_type into a string whatever its type, so both a number 1
            // and the text "1" select the green background. Any other value gives orange.
            if ("1".equals("" + goods.getGoods_type())) {
                rl_type.setBackgroundResource(R.drawable.bg_green_round_shape);
            } else {
                rl_type.setBackgroundResource(R.drawable.bg_orange_round_shape);
            }
            // The badge text is the type name, shown only when that name is not empty.
            txt_type.setText(goods.getGoods_type_name());
        }

        return convertView;
    }
}
