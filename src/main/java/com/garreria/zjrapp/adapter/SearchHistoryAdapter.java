/*
 * Shows each locally saved search entry as a row holding its goods name in item_search_history.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.LocalSearchHistoryModel;

public class SearchHistoryAdapter extends BaseListAdapter<LocalSearchHistoryModel> {
    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_search_history;
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
        TextView txt_name=holder.findView(R.id.txt_name);

        // No click listener is set on the row here, so taps go to whatever item click handling the
        // ListView itself has.
        txt_name.setText(items.get(position).getGoods_name());
        return view;
    }
}
