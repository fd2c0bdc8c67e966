package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.BankCardModel;

/**
 * List adapter for bank cards; tapping a row toggles its check box and reports the card.
 */
public class QuickPayAdapter extends BaseListAdapter<BankCardModel> {
    QuickPayListener listener;

    public QuickPayAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_quick_pay;
    }

    @Override
    public View bindView(final int position, View view, ViewGroup parent, ViewHolder holder) {
        TextView txt_bankname = holder.findView(R.id.txt_bankname);
        TextView txt_no = holder.findView(R.id.txt_no);
        final CheckBox ck_selected = holder.findView(R.id.ck_selected);

        final BankCardModel model = items.get(position);
        //银行名称，银行卡类型
        txt_bankname.setText(model.getBankName() + "(" + model.getCardType()+")");
        //银行卡号
        String acc_no = model.getAcc_no();
        // Only numbers longer than 4 characters show a tail, e.g. "6222021234" shows "(尾号1234)".
        // Otherwise the text is cleared, so a recycled row never keeps an earlier tail.
        if(!TextUtils.isEmpty(acc_no)&&acc_no.length()>4){
            txt_no.setText("(尾号"+acc_no.substring(acc_no.length()-4)+")");
        } else {
            txt_no.setText("");
        }
        // No card is picked until its row is tapped, so a recycled row never shows another card's
        // check.
        ck_selected.setChecked(false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check box is toggled before the listener runs, so the listener sees the new
                // state.
                ck_selected.setChecked(!ck_selected.isChecked());
                if (listener != null) {
                    listener.onCardSelected(position,model);
                }
            }
        });
        return view;
    }

    public interface QuickPayListener {
        void onCardSelected(int position,BankCardModel model);
    }

    public void setListener(QuickPayListener listener) {
        this.listener = listener;
    }
}
