/*
 * Lists score history entries with title, creation date and the score amount, signed and colored
 * by the entry's is_increase value.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.ScoreDetailsModel;

public class ScoreDetailsAdapter extends BaseListAdapter<ScoreDetailsModel.ListBean>{
    public ScoreDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_score_details;
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
        TextView txt_name=holder.findView(R.id.txt_name);
        TextView txt_date=holder.findView(R.id.txt_date);
        TextView txt_money=holder.findView(R.id.txt_money);

        ScoreDetailsModel.ListBean model=items.get(position);

        txt_name.setText(model.getTitle());
        txt_date.setText(model.getCreate_date());
        // is_increase "1" shows green with a plus, so use_score "20" becomes "+20"; "2" shows
        // black with a minus, "-20"; any other value, null included, shows the raw score in black.
        // Every branch sets the color, so a recycled row never keeps the green.
        if("1".equals(model.getIs_increase())){
            txt_money.setTextColor(context.getResources().getColor(R.color.color_329c20));
            txt_money.setText("+"+model.getUse_score());
        }else if("2".equals(model.getIs_increase())){
            txt_money.setTextColor(context.getResources().getColor(R.color.black_11));
            txt_money.setText("-"+model.getUse_score());
        }else{
            txt_money.setTextColor(context.getResources().getColor(R.color.black_11));
            txt_money.setText(model.getUse_score());
        }



        return view;
    }
}
