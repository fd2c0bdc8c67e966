/*
 * Shows shop types as selectable text chips and allows at most five to be selected. The selection
 * lives in each bean's isSelected flag: bindView draws from it, and a tap flips it through
 * toggleSelected. The tap then counts every selected bean and, if the count exceeds five, flips
 * the flag back and shows a toast.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.ShopTypeModel;
import com.garreria.zjrapp.utils.ToastUtil;

public class ShopTypeAdapter extends BaseListAdapter<ShopTypeModel.ListBean> {
    public ShopTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.view_text;
    }

    @Override
    public View bindView(final int position, View view, ViewGroup parent, ViewHolder holder) {
        final TextView txt_name=holder.findView(R.id.txt_name);
        final ShopTypeModel.ListBean bean=items.get(position);
        txt_name.setText(bean.getName());
        if(bean.getIsSelected()){
            txt_name.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
            txt_name.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            txt_name.setBackgroundResource(R.drawable.bg_whitesolid_grayborder_selector);
            txt_name.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle first, then count: selecting a sixth type makes the count 6, so the same
                // toggle is undone and the chip goes back to unselected; a deselect always passes
                // because the count only drops.
                toggleSelected(bean,txt_name);
                //最多选择5个
                int count=0;
                for(int i=0;i<items.size();i++){
                    if(items.get(i).getIsSelected()){
                        count++;
                    }
                }
                if(count>5){
                    toggleSelected(bean,txt_name);
                    ToastUtil.postToast(context,"最多选择5种");
                }
            }
        });
        return view;
    }

    /**
     * Flips the flag and restyles the given text view right away, so the chip changes without
     * notifyDataSetChanged; the styles match bindView's, so a later rebind looks the same.
     */
    private void toggleSelected(ShopTypeModel.ListBean bean,TextView txt_name){
        bean.setIsSelected(!bean.getIsSelected());
        if(bean.getIsSelected()){
            txt_name.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
            txt_name.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            txt_name.setBackgroundResource(R.drawable.bg_whitesolid_grayborder_selector);
            txt_name.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
    }
}
