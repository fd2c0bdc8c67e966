/*
 * Binds the payment method rows. Each row shows a checkbox set from the item's selected flag, the
 * method name, and an icon and extra text chosen by the type string. Tapping a row passes its
 * position to the OnPaySelectedListener set through setListener. This adapter never changes the
 * selection flags itself.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.PayModel;
import com.garreria.zjrapp.utils.PriceUtils;

public class PayListAdapter extends BaseListAdapter<PayModel.ListBean> {

    OnPaySelectedListener listener;

    public PayListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_pay_list;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
        ImageView img_icon = (ImageView) holder.findView(R.id.img_icon);
        TextView txtName = (TextView) holder.findView(R.id.txt_pay_name);
        TextView txtMoney = (TextView) holder.findView(R.id.txt_money);
        CheckBox ck_selected = (CheckBox) holder.findView(R.id.ck_selected);

        PayModel.ListBean bean = items.get(position);
        // The checkbox only mirrors getIsSelected. It is set on every bind, so recycled rows show
        // the state of their current item.
        ck_selected.setChecked(bean.getIsSelected());
        txtName.setText(bean.getName());

        // alipay and weixin show only an icon. usermoney also shows the balance, formatted by
        // PriceUtils.formatMoney inside the usermoney string. baofu shows getLastNo as its extra
        // text.
        switch (bean.getType()) {
            case "alipay":
                txtMoney.setVisibility(View.GONE);
                img_icon.setImageResource(R.mipmap.icon_pay_ali);
                break;
            case "weixin":
                txtMoney.setVisibility(View.GONE);
                img_icon.setImageResource(R.mipmap.icon_pay_wechat);
                break;
            case "usermoney":
                txtMoney.setVisibility(View.VISIBLE);
                img_icon.setImageResource(R.mipmap.icon_pay_balance);
                txtMoney.setText(context.getString(R.string.usermoney, PriceUtils.formatMoney(bean.getMoney())));
                break;
            case "baofu":
                txtMoney.setVisibility(View.VISIBLE);
                txtMoney.setText(bean.getLastNo() );
                img_icon.setImageResource(R.mipmap.icon_pay_other);
                break;
            // Unknown types hide the extra text and show no icon.
            default:
                txtMoney.setVisibility(View.GONE);
                img_icon.setImageDrawable(null);
                break;

        }

        // The whole row is the tap target, and it reports the position captured at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPaySelected(position);
                }
            }
        });
        return convertView;
    }

    public void setListener(OnPaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPaySelectedListener {
        void onPaySelected(int position);
    }
}
