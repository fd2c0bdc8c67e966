/*
 * Binds each shipping address to an item_address_list row, showing consignee, mobile and address,
 * and marks the default address with the selected icon. A tap on the row, the edit text, the
 * delete text or the set-default area goes to the single AddressActionListener with the row
 * position; the three actions also pass the address id. While no listener is set, every tap does
 * nothing. The delete text is hidden only when the adapter was built with the "from_order_confirm"
 * source.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.AddressListModel;
import com.garreria.zjrapp.view.SwipeLayout;

import java.util.HashSet;

public class AddressListAdapter extends BaseListAdapter<AddressListModel.ListBean> {
    AddressActionListener listener;
    /**
     * Null when the one-argument constructor is used, so those adapters show the delete action on
     * every row.
     */
    private String source;
    public AddressListAdapter(Context context) {
        super(context);
    }

    public AddressListAdapter(Context context,String source) {
        super(context);
        this.source=source;
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_address_list;
    }

    private HashSet<SwipeLayout> swipeLayouts = new HashSet<>();

    @Override
    public View bindView(final int position, View view, ViewGroup parent, ViewHolder holder) {
        LinearLayout ll_set_default_address = holder.findView(R.id.ll_set_default_address);
        LinearLayout ll_item_layout = holder.findView(R.id.ll_item_layout);
        TextView txt_name = holder.findView(R.id.txt_name);
        TextView txt_phone = holder.findView(R.id.txt_phone);
        TextView txt_detail_address = holder.findView(R.id.txt_detail_address);
        TextView txt_edit = holder.findView(R.id.txt_edit);
        TextView txt_delete = holder.findView(R.id.txt_delete);
        ImageView img_icon = holder.findView(R.id.img_icon);

        // Both branches set visibility because rows are recycled, so a reused view never keeps the
        // state it had for another adapter's row.
        if("from_order_confirm".equals(source)){
            txt_delete.setVisibility(View.GONE);
        }else{
            txt_delete.setVisibility(View.VISIBLE);
        }

        // position indexes items directly, so items must hold more than position entries; getCount
        // in the base adapter keeps this true while the list is unchanged.
        final AddressListModel.ListBean bean=items.get(position);

        txt_name.setText(bean.getConsignee());
        //是否为默认地址
        if("1".equals(bean.getIs_default())){
            // is_default equal to "1" marks the default address; any other value, null included,
            // takes the else branch and shows the normal icon.
            ll_set_default_address.setClickable(false);
            img_icon.setImageResource(R.mipmap.icon_ck_selected);
        }else{
            ll_set_default_address.setClickable(true);
            img_icon.setImageResource(R.mipmap.icon_ck_normal);
        }
        txt_phone.setText(bean.getMobile());
        txt_detail_address.setText(bean.getAddress());

        // Listeners are set again on every bind, so the captured position and bean belong to the
        // item the row shows now, not to the item the recycled view showed before.
        ll_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
        //编辑
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onEditClick(position,bean.getId());
                }
            }
        });
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onDeleteClick(position,bean.getId());
                }
            }
        });
        ll_set_default_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onSetDefaultClick(position,bean.getId());
                }
            }
        });

        return view;
    }



    /**
     * Row callbacks: set-default, delete and edit receive the bean's id, while a plain row tap
     * passes only its position.
     */
    public interface AddressActionListener {
        void onSetDefaultClick(int position,String id);
        void onDeleteClick(int position,String id);
        void onEditClick(int position,String id);
        void onItemClick(int position);
    }

    /**
     * The click handlers read this field at tap time, so calling the setter after rows are bound
     * still takes effect.
     */
    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }
}
