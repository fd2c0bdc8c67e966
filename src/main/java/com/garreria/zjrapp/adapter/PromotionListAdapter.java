/*
 * Binds promotion rows for the list screen by reusing the home grid's row binding and then
 * replacing two click handlers. bindView lets the parent fill the row first, then sets new
 * listeners on the add-to-cart button and on the whole row. These forward the row's position,
 * goods id and spec id to the listener given through setListener. Clicks made while no listener is
 * set do nothing.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.PromotionModel;

/**
 * The promotion list screen's rows: the same rows as the home promotion grid, but the clicks
 * also report the row's position.
 */
public class PromotionListAdapter extends HomePromotionAdapter {
    /**
     * Null until setListener is called; each click checks it, so clicks before then are ignored.
     */
    private PromotionActionListener listener;

    public PromotionListAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent, BaseListAdapter<PromotionModel>.ViewHolder holder) {
        super.bindView(position, convertView, parent, holder);
        // position and promotion are captured per bind, so a recycled row reports the item of its
        // latest bind, not the one it first showed.
        final PromotionModel promotion = items.get(position);
        // The row's image view, not the clicked button, is the view passed to onAddToCartClick.
        final View coverImage = holder.findView(R.id.img);
        // Replaces the click listeners the home row set, so the callbacks carry the position.
        holder.findView(R.id.ll_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddToCartClick(coverImage, position, promotion.getGid(), promotion.getSpec_id());
                }
            }
        });
        // The whole row is the click target for opening the item, with the same position and ids
        // as the cart button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, promotion.getGid(), promotion.getSpec_id());
                }
            }
        });
        return convertView;
    }

    public void setListener(PromotionActionListener listener) {
        this.listener = listener;
    }

    public interface PromotionActionListener {
        void onAddToCartClick(View view, int pos, String goodsId, String specId);

        void onItemClick(int pos, String goodsId, String specId);
    }
}
