/*
 * Lists category names and marks each selected item by activating its row layout. It also records
 * a selected row's position during binding.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.GoodsSortModel;

public class GoodsSortLeftAdapter extends BaseListAdapter<GoodsSortModel.ListBean.ChildBean> {

    /**
     * Set to the position of the last bound row whose item is selected. It starts at 0 and is not
     * reset when no bound row is selected.
     */
    private int selectedPosition;

    public GoodsSortLeftAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_goods_sort_left;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        View view_icon = holder.findView(R.id.view_icon);
        TextView txt_name = holder.findView(R.id.txt_name);
        LinearLayout ll_item_layout = holder.findView(R.id.ll_item_layout);

        GoodsSortModel.ListBean.ChildBean childBean = items.get(position);
        txt_name.setText(childBean.getName());
        if(childBean.getIsSelect()) {
            selectedPosition = position;
            ll_item_layout.setActivated(true);
        }else {
            ll_item_layout.setActivated(false);
        }
        return convertView;
    }

    /**
     * Only reflects rows that have been bound so far.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
