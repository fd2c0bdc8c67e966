/*
 * Binds each shortcut entrance to a grid cell showing its icon and text. No click handling is set
 * here; HomeAdapter builds one of these per shortcut row and reads the tapped cell's type through
 * the grid's item listener.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.HomeSortModel;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class HomeSortGridAdapter extends BaseListAdapter<HomeSortModel> {

    public HomeSortGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_home_gridview;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter<HomeSortModel>.ViewHolder holder) {
        ImageView imageView = (ImageView) holder.findView(R.id.img);
        TextView titleText = (TextView) holder.findView(R.id.txt_title);

        // items and context are inherited from BaseListAdapter, and the cell at this position
        // shows the entrance at the same index.
        HomeSortModel sort = items.get(position);
        ImageLoader2.load(sort.getIcon(), imageView, context);
        titleText.setText(sort.getText());
        return convertView;
    }
}
