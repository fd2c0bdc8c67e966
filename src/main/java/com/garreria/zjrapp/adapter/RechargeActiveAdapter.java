/*
 * Binds each recharge option to an item_recharge_active row, showing the amount with a yuan
 * suffix, the charge and bonus texts, and a selection mark only for options whose selected flag is
 * set.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.MineModel;

/**
 * 充值活动
 */

public class RechargeActiveAdapter extends BaseListAdapter2<MineModel.ChargeBean> {

    public RechargeActiveAdapter(Context context) {
        super(context);
    }

    /**
     * Only the view type is passed here, and every type gets the same layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_recharge_active;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        TextView txt_recharge_money = holder.findView(R.id.txt_recharge_money);
        TextView txt_recharge_money_1 = holder.findView(R.id.txt_recharge_money_1);
        TextView txt_recharge_money_2 = holder.findView(R.id.txt_recharge_money_2);
        ImageView img_select = holder.findView(R.id.img_select);

        final MineModel.ChargeBean model = items.get(position);
        txt_recharge_money.setText(model.getCharge_money()+"元");
        txt_recharge_money_1.setText(model.getCharge_text());
        txt_recharge_money_2.setText(model.getGiving_text());

        // Both branches set visibility so a recycled holder never keeps another option's mark;
        // changing the selection means updating the beans' flags and rebinding.
        if(model.isSelected()){
            img_select.setVisibility(View.VISIBLE);
        }else {
            img_select.setVisibility(View.GONE);
        }

    }
}
