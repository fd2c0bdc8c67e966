/*
 * Shows one image per row, using each item string as the image source for the row's image view.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class ImageAdapter extends BaseListAdapter<String> {

    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_image;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        ImageView imageView = holder.findView(R.id.img);

        // The item string goes to ImageLoader2 unchanged.
        ImageLoader2.load(items.get(position), imageView, context);

        return convertView;
    }

}
