/*
 * Binds an order's goods to item_show_goods_list rows: image, name, purchase limit, struck
 * original price, current price, spec and delivery text, quantity, a goods-type badge and a review
 * action. fromPage, set at construction, is passed to CommendGoodsActivity and also decides
 * whether the review action appears. The review state comes from each goods' is_comment value, and
 * only state "2" gets a click handler that opens the review screen.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.CommendGoodsActivity;
import com.garreria.zjrapp.model.ShowGoodsModel;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class ShowGoodsAdapter extends BaseListAdapter<ShowGoodsModel> {
    /**
     * When empty or null, the review text is hidden on every row.
     */
    String fromPage;
    public ShowGoodsAdapter(Context context,String fromPage) {
        super(context);
        this.fromPage = fromPage;
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_show_goods_list;
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
        ImageView imageView = holder.findView(R.id.img);
        TextView txt_name = holder.findView(R.id.txt_name);
        TextView txt_limit = holder.findView(R.id.txt_limit);
        TextView txt_origin_price = holder.findView(R.id.txt_origin_price);
        TextView txt_current_price = holder.findView(R.id.txt_current_price);
        TextView txt_spec = holder.findView(R.id.txt_spec);
        TextView txt_num = holder.findView(R.id.txt_num);
        TextView txt_commend = holder.findView(R.id.txt_commend);
        TextView txt_type = holder.findView(R.id.txt_type);
        RelativeLayout rl_type = holder.findView(R.id.rl_type);

        final ShowGoodsModel goods = items.get(position);
        ImageLoader2.load(goods.getCover_img(), imageView, context);
        txt_name.setText(goods.getName());
        // An empty limit hides the label; both branches set visibility so recycled rows stay
        // correct.
        if (TextUtils.isEmpty(goods.getUser_limit())) {
            txt_limit.setVisibility(View.GONE);
        } else {
            txt_limit.setVisibility(View.VISIBLE);
            txt_limit.setText(goods.getUser_limit());
        }
        if (PriceUtils.isZero(goods.getOrigin_price())) {
            txt_origin_price.setVisibility(View.GONE);
        } else {
            txt_origin_price.setVisibility(View.VISIBLE);
            txt_origin_price.setText(PriceUtils.formatYuanString(goods.getOrigin_price()));
            // Strike-through is ORed into the existing paint flags, so the other flags stay set.
            txt_origin_price.getPaint().setFlags(txt_origin_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        txt_current_price.setText(PriceUtils.formatYuanString(goods.getCurrent_price()));
        // When specs are empty, txt_spec is cleared, so a recycled row never keeps earlier text.
        if (!TextUtils.isEmpty(goods.getSpecs())) {
            //规格 配送类型
            if (TextUtils.isEmpty(goods.getAttr_name())) {
                // With attr_name set, specs "500g" and attr_name "次日达" show "500g  次日达", with two
                // spaces between them.
                txt_spec.setText(goods.getSpecs());
            } else {
                txt_spec.setText(goods.getSpecs() + "  " + goods.getAttr_name());
            }
        } else {
            txt_spec.setText("");
        }
        // The quantity follows an X, so number 3 shows "X3".
        txt_num.setText("X"+goods.getNumber());

        //评价状态 1-已评价，2-可以评价，其他-不显示
        if("1".equals(goods.getIs_comment())){
            txt_commend.setVisibility(View.VISIBLE);
            txt_commend.setText("已评价");
            txt_commend.setTextColor(context.getResources().getColor(R.color.color_999999));
            txt_commend.setClickable(false);
        }else if("2".equals(goods.getIs_comment())){
            txt_commend.setVisibility(View.VISIBLE);
            txt_commend.setText("去评价");
            txt_commend.setTextColor(context.getResources().getColor(R.color.color_333333));
            txt_commend.setClickable(true);
            // The handler captures this row's goods, fromPage and gid for
            // CommendGoodsActivity.start.
            txt_commend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the state again at tap time, so the review screen opens only while
                    // the captured goods is still reviewable.
                    if("2".equals(goods.getIs_comment())){
                        CommendGoodsActivity.start(context,fromPage,goods.getGid(),goods);
                    }
                }
            });

        }else{
            txt_commend.setVisibility(View.GONE);
        }
        //没有来源页面时不显示评价
        if(TextUtils.isEmpty(fromPage)){
            // Runs after the is_comment branches, so with no fromPage the review action is hidden
            // in every review state.
            txt_commend.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(goods.getGoods_type_name())) {
            rl_type.setVisibility(View.GONE);
        } else {
            rl_type.setVisibility(View.VISIBLE);
            // goods_type 1 gets the green badge; any other value, null included, gets the orange
            // one.
            if ("1".equals(goods.getGoods_type() + "")) {
                rl_type.setBackgroundResource(R.drawable.bg_green_round);
            } else {
                rl_type.setBackgroundResource(R.drawable.bg_orange_round);
            }
            txt_type.setText(goods.getGoods_type_name());
        }
        return view;
    }

}
