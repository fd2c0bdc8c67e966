/*
 * Binds each bank card to an item_bankcard_list row with bank name, card type and a masked card
 * number, alternating red and green backgrounds and icons by row.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.BankCardModel;

public class BankCardAdapter extends BaseListAdapter<BankCardModel> {
    public BankCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_bankcard_list;
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
        View rl_parent = holder.findView(R.id.rl_parent);
        TextView txt_bankname = holder.findView(R.id.txt_bankname);
        TextView txt_banktype = holder.findView(R.id.txt_banktype);
        TextView txt_bankno = holder.findView(R.id.txt_bankno);
        ImageView img_icon = holder.findView(R.id.img_icon);

        //交错
        if (position % 2 == 0) {
            // Even positions (0, 2, 4...) get red and odd ones green; the color follows the
            // position, not the card, so a card's color changes when the list order changes.
            rl_parent.setBackgroundColor(context.getResources().getColor(R.color.color_e55d5d));
            img_icon.setImageResource(R.mipmap.icon_quick_pay_red);
        } else {
            rl_parent.setBackgroundColor(context.getResources().getColor(R.color.color_2bb79f));
            img_icon.setImageResource(R.mipmap.icon_quick_pay_green);
        }

        BankCardModel model = items.get(position);

        txt_bankname.setText(model.getBankName());
        txt_banktype.setText(model.getCardType());
        //银行卡号
        String acc_no = model.getAcc_no();
        // The number is masked and only the last 4 digits are shown. Numbers of 4 characters or
        // fewer clear the text.
        if(!TextUtils.isEmpty(acc_no)&&acc_no.length()>4){
            // For "6222021234567890" this shows "****  ****  ****  7890"; substring takes the last
            // four characters whatever the length.
            txt_bankno.setText("****  ****  ****  "+acc_no.substring(acc_no.length()-4));
        } else {
            txt_bankno.setText("");
        }
        return view;
    }
}
