/*
 * Shows a list of image strings as squares: each row inflates item_square and hands the string at
 * its position to ImageLoader2 for the ImageView.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class SquareImageAdapter extends BaseListAdapter<String> {
    public SquareImageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_square;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        ImageView imageView = (ImageView) holder.findView(R.id.img);
        // The items are the image strings themselves, not model objects, so each value goes to the
        // loader unchanged.
        ImageLoader2.load(items.get(position), imageView, context);

        return convertView;
    }
}
