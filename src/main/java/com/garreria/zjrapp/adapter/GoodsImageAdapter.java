/*
 * Shows a list of goods as square images by loading each item's cover image into the
 * item_image_square layout through ImageLoader2; the items are the list given to the constructor.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.GoodsInnerModel;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

import java.util.List;

public class GoodsImageAdapter extends BaseListAdapter2<GoodsInnerModel> {

    public GoodsImageAdapter(Context context, List<GoodsInnerModel> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_image_square;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.img);
        // Only the cover image is bound here. Callers set item taps through
        // setOnItemClickListener, as OrderListAdapter does.
        ImageLoader2.load(items.get(position).getCover_img(), imageView, context);

    }

}
