/*
 * Lists cities as plain text rows, one city name per row.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.CityModel;

public class CityAdapter extends BaseListAdapter<CityModel.ListBean> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_city;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        TextView txt_name = holder.findView(R.id.txt_name);

        // Reads the item by position on each bind; the adapter keeps no other state.
        txt_name.setText(items.get(position).getCity_name());
        return convertView;
    }

}
