/*
 * Binds each inventory ListBean to a row showing the cover, name and spec, the current and
 * original prices, an optional promotion icon and a goods type badge. A display mode switches the
 * row between a selection checkbox and an add button, and all taps leave through an
 * InventoryClickListener together with the row position. The checked state lives on each bean, so
 * a selection survives row reuse.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.InventoryListModel;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class InventoryListAdapter extends BaseListAdapter<InventoryListModel.ListBean> {
    InventoryClickListener clickListener;
    /**
     * A value of 1 shows the checkbox and hides the add button. Any other value, including the
     * default 0, does the reverse.
     */
    private int displayMode;

    public InventoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_inventory_list;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent, BaseListAdapter<InventoryListModel.ListBean>.ViewHolder holder) {
        final ImageView coverImage = (ImageView) holder.findView(R.id.img);
        ImageView iconImage = (ImageView) holder.findView(R.id.img_icon);
        TextView nameText = (TextView) holder.findView(R.id.txt_name);
        TextView specText = (TextView) holder.findView(R.id.txt_standard);
        final TextView priceText = (TextView) holder.findView(R.id.txt_price);
        final TextView originPriceText = (TextView) holder.findView(R.id.txt_sale_price);
        RelativeLayout typeLayout = (RelativeLayout) holder.findView(R.id.rl_type);
        TextView typeText = (TextView) holder.findView(R.id.txt_type);
        ImageView addImage = (ImageView) holder.findView(R.id.img_add);
        final CheckBox selectBox = (CheckBox) holder.findView(R.id.ck_select_all);

        final InventoryListModel.ListBean bean = items.get(position);
        ImageLoader2.load(bean.getCover_img(), coverImage, context);
        nameText.setText(bean.getName());
        specText.setText(bean.getSpecs());

        // The promotion icon is shown and loaded only when its image url is non-empty; otherwise
        // the icon is removed from the layout.
        if (TextUtils.isEmpty(bean.getPromote_image_url())) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            ImageLoader2.load(bean.getPromote_image_url(), iconImage, context);
        }


        if (TextUtils.isEmpty(bean.getGoods_type_name())) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);

            // The goods type becomes text before the compare, so 1 gives the green badge and
            // anything else, null included, gives the orange one.
            if ("1".equals(bean.getGoods_type() + "")) {
                typeLayout.setBackgroundResource(R.drawable.bg_green_round);
            } else {
                typeLayout.setBackgroundResource(R.drawable.bg_orange_round);
            }

            typeText.setText(bean.getGoods_type_name());
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(PriceUtils.formatYuanString(bean.getCurrent_price()));
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
        // Only the first character of the formatted price is set to 15 dp, so that string must not
        // be empty.
        ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(ssb);

        if (PriceUtils.isZero(bean.getOrigin_price())) {
            originPriceText.setVisibility(View.GONE);
        } else {
            originPriceText.setVisibility(View.VISIBLE);
            // Unlike the promotion grid, the original price here goes through formatYuanString and
            // carries a "原价：" prefix.
            originPriceText.setText("原价：" + PriceUtils.formatYuanString(bean.getOrigin_price()));
            originPriceText.getPaint().setFlags(originPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The checked state is restored from the bean on every bind, so a reused row never shows
        // another item's selection.
        selectBox.setChecked(bean.isChecked());

        if (displayMode == 1) {
            selectBox.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.GONE);
        } else {
            selectBox.setVisibility(View.GONE);
            addImage.setVisibility(View.VISIBLE);
        }

        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is flipped before the listener runs, so onCheckChanged sees the new
                // state. The CheckBox has already toggled itself on the click, so the two stay in
                // step.
                bean.setChecked(!bean.isChecked());
                if (clickListener != null) {
                    clickListener.onCheckChanged(position);
                }
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Reports the cover image as the view, alongside the position captured when
                    // the row was bound.
                    clickListener.onAddCartClick(coverImage, position, bean.getGid(), bean.getSpec_id());
                }
            }
        });

        // A tap elsewhere on the row reports its position together with the goods id and spec id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(position, bean.getGid(), bean.getSpec_id());
                }
            }
        });

        return convertView;
    }

    public void setClickListener(InventoryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only stores the mode. Rows already on screen change once they are bound again.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }


    public interface InventoryClickListener {
        void onCheckChanged(int position);

        void onDeleteClick(int position, String goodsId);

        void onItemClick(int position, String gid, String specId);

        void onAddCartClick(View view, int position, String gid, String specId);
    }

}
