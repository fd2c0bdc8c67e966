/*
 * Shows one bill entry per row: its type, time and amount. The increase flag picks the amount's
 * sign and color, and PriceUtils.formatMoney formats the amount itself.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.BillDetailModel;
import com.garreria.zjrapp.utils.PriceUtils;

public class BillDetailAdapter extends BaseListAdapter<BillDetailModel.ListBean> {

    public BillDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_bill_detail;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        TextView txt_name = holder.findView(R.id.txt_name);
        TextView txt_date = holder.findView(R.id.txt_date);
        TextView txt_money = holder.findView(R.id.txt_money);
        // Reads the entry for this row from the base class's items on every bind.
        BillDetailModel.ListBean listBean = items.get(position);
        txt_name.setText( listBean.getType());
        txt_date.setText(listBean.getAdd_time());

        // Flag "1" gives a green "+" amount and "2" a black "-" amount. Any other value gives a
        // black amount with no sign, and so does null, since equals is called on the literal.
        if("1".equals(listBean.getIs_increase())) {
            txt_money.setTextColor(context.getResources().getColor(R.color.color_62B010));
            txt_money.setText("+" + PriceUtils.formatMoney(listBean.getMoney()));
        }else if("2".equals(listBean.getIs_increase())) {
            txt_money.setTextColor(context.getResources().getColor(R.color.color_000000));
            txt_money.setText("-" + PriceUtils.formatMoney(listBean.getMoney()));
        }else {
            txt_money.setTextColor(context.getResources().getColor(R.color.color_000000));
            txt_money.setText(PriceUtils.formatMoney(listBean.getMoney()));
        }
        return convertView;
    }

}
