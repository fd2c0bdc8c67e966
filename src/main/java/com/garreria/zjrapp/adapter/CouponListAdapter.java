/*
 * Binds coupon rows: amount, minimum amount, title, category, validity range, and a badge with a
 * matching background. Two flags drive the look. is_can_use decides whether the view_root overlay
 * shows, and is_use picks which badge and background appear.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.CouponlistModel;
import com.garreria.zjrapp.utils.PriceUtils;

public class CouponListAdapter extends BaseListAdapter<CouponlistModel.ListBean> {

    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_coupon_list;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        View view_root = holder.findView(R.id.view_root);
        LinearLayout ll_item_layout = holder.findView(R.id.ll_item_layout);
        TextView txt_money = holder.findView(R.id.txt_money);
        TextView txt_money_text = holder.findView(R.id.txt_money_text);
        ImageView img_icon = holder.findView(R.id.img_icon);
        TextView txt_name = holder.findView(R.id.txt_name);
        TextView txt_detail = holder.findView(R.id.txt_detail);
        TextView txt_date = holder.findView(R.id.txt_date);

        CouponlistModel.ListBean listBean = items.get(position);
        // An empty or null flag hides the overlay.
        if(!TextUtils.isEmpty(listBean.getIs_can_use())) {
            // Only the exact string "0" shows the overlay; any other non-empty value hides it.
            if("0".equals(listBean.getIs_can_use())) {
                view_root.setVisibility(View.VISIBLE);
            }else {
                view_root.setVisibility(View.GONE);
            }
        }else {
            view_root.setVisibility(View.GONE);
        }

        // The amount is shown as given, with no formatting; for example, 10 gives "¥10". Only the
        // currency sign is sized 15dp.
        String priceStr = "¥" + listBean.getPrefer_money();
        SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
        builder.setSpan(new AbsoluteSizeSpan(15, true), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_money.setText(builder);
        // Puts the minimum amount, formatted by formatMoneyAuto, between the fixed text on either
        // side.
        txt_money_text.setText("满" + PriceUtils.formatMoneyAuto( listBean.getFull_reduc_money()) + "使用");
        txt_name.setText(listBean.getCoupons_title());
        txt_detail.setText(listBean.getCategory_name());
        // The start and end times are joined by a hyphen exactly as given.
        txt_date.setText(listBean.getBegin_time() + "-" + listBean.getEnd_time());

        // Values 1 and 2 each show their own badge image on the same background. Any other value
        // hides the badge and uses the other background.
        if(listBean.getIs_use() == 1) {
            img_icon.setVisibility(View.VISIBLE);
            img_icon.setImageResource(R.mipmap.youhuiquan_yishiyong);
            ll_item_layout.setBackgroundResource(R.mipmap.youhuiquan_hui_bg);
        }else if(listBean.getIs_use() == 2) {
            img_icon.setVisibility(View.VISIBLE);
            img_icon.setImageResource(R.mipmap.youhuiquan_yiguoqi);
            ll_item_layout.setBackgroundResource(R.mipmap.youhuiquan_hui_bg);
        }else {
            img_icon.setVisibility(View.GONE);
            ll_item_layout.setBackgroundResource(R.mipmap.youhuiquan_zhengchang_bg);
        }
        return convertView;
    }

}
