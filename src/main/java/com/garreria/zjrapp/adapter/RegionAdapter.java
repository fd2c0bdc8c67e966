/*
 * Shows each region as a single text row with its name in item_select_region_text.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.RegionModel;

public class RegionAdapter extends BaseListAdapter<RegionModel>{
    public RegionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_select_region_text;
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
        TextView txt_title=holder.findView(R.id.txt_title);
        // Only the name is shown; the full RegionModel stays in items, so callers can read it by
        // position through getItem or getItems.
        RegionModel model=items.get(position);

        txt_title.setText(model.getName());
        return view;
    }
}
