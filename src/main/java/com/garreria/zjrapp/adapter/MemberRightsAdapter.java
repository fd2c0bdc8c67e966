/*
 * Binds each member right to a grid cell showing its picture and name. Views are looked up through
 * the holder, and items and context are inherited from BaseListAdapter. No click handling is set
 * here.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.MemberHomeModel;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class MemberRightsAdapter extends BaseListAdapter<MemberHomeModel.RightsBean> {

    public MemberRightsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_member_home_gridview;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter<MemberHomeModel.RightsBean>.ViewHolder holder) {
        ImageView imageView = (ImageView) holder.findView(R.id.img);
        TextView titleText = (TextView) holder.findView(R.id.txt_title);

        // The item is read by position from the inherited items list. Its picture and name go
        // straight to the cell with no empty checks, unlike the badge and icon checks in the other
        // adapters.
        MemberHomeModel.RightsBean bean = items.get(position);
        ImageLoader2.load(bean.getPic(), imageView, context);
        titleText.setText(bean.getName());
        return convertView;
    }
}
