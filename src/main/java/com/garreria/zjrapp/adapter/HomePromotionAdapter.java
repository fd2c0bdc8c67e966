/*
 * Binds each PromotionModel to one cell of the home promotion grid. A cell shows the cover, name,
 * purchase limit and unit price, an original price only when it is not zero, a current price with
 * an enlarged first character, and an optional goods type badge. HomeAdapter builds one of these
 * per promotion row and sets a PromotionClickListener, through which both add-to-cart and cell
 * taps leave this class.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.PromotionModel;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class HomePromotionAdapter extends BaseListAdapter<PromotionModel> {

    /**
     * May be null, in which case both the add-to-cart and the cell taps do nothing.
     */
    PromotionClickListener clickListener;

    public HomePromotionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_home_promotion;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter<PromotionModel>.ViewHolder holder) {
        // Views are looked up through the holder on every bind, and items and context come from
        // BaseListAdapter.
        final ImageView coverImage = (ImageView) holder.findView(R.id.img);
        TextView nameText = (TextView) holder.findView(R.id.txt_name);
        TextView limitText = (TextView) holder.findView(R.id.txt_limit);
        TextView originPriceText = (TextView) holder.findView(R.id.txt_origin_price);
        TextView everyPriceText = (TextView) holder.findView(R.id.txt_every_price);
        TextView currentPriceText = (TextView) holder.findView(R.id.txt_current_price);
        ImageView iconImage = (ImageView) holder.findView(R.id.img_icon);
        final ImageView addCartImage = (ImageView) holder.findView(R.id.img_add_cart);
        LinearLayout addCartLayout = (LinearLayout) holder.findView(R.id.ll_add_cart);
        RelativeLayout typeLayout = (RelativeLayout) holder.findView(R.id.rl_type);
        TextView typeText = (TextView) holder.findView(R.id.txt_type);

        final PromotionModel promotion = items.get(position);
        ImageLoader2.load(promotion.getCover_img(), coverImage, context);
        nameText.setText(promotion.getName());
        limitText.setText(promotion.getUser_limit());

        if (PriceUtils.isZero(promotion.getOrigin_price())) {
            originPriceText.setVisibility(View.GONE);
        } else {
            originPriceText.setVisibility(View.VISIBLE);
            // Only the currency sign is prefixed here, in front of the raw value, whereas
            // HomeAdapter also adds a 原价 label.
            originPriceText.setText("¥" + promotion.getOrigin_price());
            // OR-ing in the strike flag keeps the other paint flags that are already set.
            originPriceText.getPaint().setFlags(originPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (TextUtils.isEmpty(promotion.getGoods_type_name())) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);

            // The goods type is turned into text before the compare, so 1 picks the green shape
            // and any other value, null included, picks the orange one.
            if ("1".equals(promotion.getGoods_type() + "")) {
                typeLayout.setBackgroundResource(R.drawable.bg_green_round_shape);
            } else {
                typeLayout.setBackgroundResource(R.drawable.bg_orange_round_shape);
            }

            typeText.setText(promotion.getGoods_type_name());
        }

        everyPriceText.setText(promotion.getUnit_price());

        SpannableStringBuilder ssb = new SpannableStringBuilder(PriceUtils.formatYuanString(promotion.getCurrent_price()));
        // Enlarges only the first character of the formatted price to 15 dp, so that string must
        // not be empty.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
        ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPriceText.setText(ssb);

        // The whole add-cart layout takes the tap, and the cover image, not the tapped view, is
        // reported.
        addCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onAddCartClick(coverImage, promotion.getGid(), promotion.getSpec_id());
                }

            }
        });


        // Each bind replaces the listeners on the reused view, so a tap always reports the
        // promotion bound there now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(promotion.getGid(), promotion.getSpec_id());
                }
            }
        });

        return convertView;
    }

    public void setClickListener(PromotionClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Implemented by HomeAdapter, which forwards add-to-cart taps and opens goods detail for cell
     * taps.
     */
    public interface PromotionClickListener {
        void onAddCartClick(View view, String gid, String specId);

        void onItemClick(String gid, String specId);

    }
}
