/*
 * Fills a goods category grid; each cell shows the category's icon, loaded from its URL through
 * ImageLoader2, and its name.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.GoodsSortModel;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class SortGridAdapter extends BaseListAdapter<GoodsSortModel.ListBean> {
    public SortGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_sort_tab_gridview;
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
            ImageView imageView=holder.findView(R.id.img);
            TextView txt_title=holder.findView(R.id.txt_title);
            // Every cell uses the item_sort_tab_gridview layout, and the icon is loaded again on
            // each bind so a recycled cell shows its current category's image.
            GoodsSortModel.ListBean bean=items.get(position);

            ImageLoader2.load(bean.getIcon_url(), imageView, context);
            txt_title.setText(bean.getName());

        return view;
    }
}
