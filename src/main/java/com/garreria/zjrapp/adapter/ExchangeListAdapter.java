/*
 * Binds a list of exchangeable coupons. Each row loads a picture and shows the amount with its
 * leading part enlarged, plus the title, validity time and score. It also draws a circular
 * progress of remaining inventory against the total limit. A tap on the score text goes to the
 * OnExchangeClickListener set through setListener, with the row position and coupon id; while no
 * listener is set, taps do nothing.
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
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.ExchangeListModel;
import com.garreria.zjrapp.utils.ClickUtil;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.CircleProgress;

public class ExchangeListAdapter extends BaseListAdapter<ExchangeListModel.ListBean> {

    /**
     * Set through setListener; while it is null, taps on the score text are ignored.
     */
    OnExchangeClickListener listener;

    public void setListener(OnExchangeClickListener listener) {
        this.listener = listener;
    }

    public ExchangeListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_member_home_listview;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
        CircleProgress cp = (CircleProgress) holder.findView(R.id.circle_progress_bar1);
        ImageView img = (ImageView) holder.findView(R.id.img);
        TextView tv_name = (TextView) holder.findView(R.id.tv_name);
        TextView tv_content = (TextView) holder.findView(R.id.tv_content);
        TextView tv_date = (TextView) holder.findView(R.id.tv_date);
        TextView tv_score = (TextView) holder.findView(R.id.tv_score);
        // The bean is final, so the click listener below reports the coupon from this bind.
        final ExchangeListModel.ListBean bean = items.get(position);
        ImageLoader2.load(bean.getPic(), img, context);

        // The amount text is prefer_money followed directly by full_reduc_money. With prefer money
        // "20", the span covers indices 0 and 1, so only "20" is enlarged.
        if (!TextUtils.isEmpty(bean.getPrefer_money())) {
            String preferMoney = bean.getPrefer_money();
            String money = preferMoney + bean.getFull_reduc_money();
            SpannableStringBuilder builder = new SpannableStringBuilder(money);
            //对money的字号进行大小设置
            AbsoluteSizeSpan span_money = new AbsoluteSizeSpan(20, true);
            //0到preferMoney.length()位置的字号都设置为span_money
            builder.setSpan(span_money, 0, preferMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_name.setText(builder);
        } else {
            // A blank space replaces any amount that a recycled row showed when there is no prefer
            // money.
            tv_name.setText(" ");
        }
        tv_content.setText(bean.getCoupons_title());
        tv_date.setText(bean.getEffective_time());
        // The score is shown followed by a fixed suffix string.
        tv_score.setText(bean.getScore() + "积分兑换");

        tv_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil.isFastClick reports as fast are dropped, which keeps quick
                // repeats from reaching the listener.
                if (listener != null && !ClickUtil.isFastClick()) {
                    listener.onExchangeClick(position, bean.getId());
                }
            }
        });

        // When total limit is empty the progress shows 0, not the value a recycled row showed
        // before.
        cp.setValue(0);
        if (!TextUtils.isEmpty(bean.getTotal_limit())){
            if (!TextUtils.isEmpty(bean.getInventory())){
                try {
                    // Progress is the inventory as a percent of the total limit. For example,
                    // inventory 30 and total limit 120 give 30 / 120 * 100 = 25.
                    float inventory = Float.parseFloat(bean.getInventory());
                    float total_limit = Float.parseFloat(bean.getTotal_limit());
                    cp.setValue(inventory / total_limit * 100);
                } catch (Exception e) {
                    cp.setValue(0);
                }
                
            } else {
                // A total limit with no inventory also shows 0.
                cp.setValue(0);
            }
            
        }

        return convertView;
    }

    public interface OnExchangeClickListener {
        void onExchangeClick(int position, String coupons_id);
    }
}
