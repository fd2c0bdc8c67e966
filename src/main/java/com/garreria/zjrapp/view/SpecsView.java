/*
 * Shows a product's specification panel: an upper row of spec groups, a lower row with the
 * sub-specs of the checked group, and the product image, name, origin, prices and promotions.
 * setSpecList builds the group row. Checking a group, at build time or by click, calls
 * showSubSpecs, which rebuilds the lower row through bindSubSpecs. Checking a sub-spec calls
 * updateDetail, which refreshes the image, brief and prices. The choice is stored only in the
 * isChecked flags of the beans in specBeans, and getSelectedModel and getSpecId read it back from
 * there.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.GoodsDetailModel;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格标签
 */
public class SpecsView extends FrameLayout {
    private ImageView imageView;
    private TextView standardView;
    private TextView nameView;
    private TextView originView;
    private TextView typeView;
    private RelativeLayout typeLayout;
    private TextView featureView;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView unitPriceView;
    private ChangeLineView gradeLineView;
    private ChangeLineView specLineView;
    /**
     * Holds the same bean objects the caller passed to setSpecList, since addAll copies
     * references, so the isChecked flags set here also change the caller's model objects.
     */
    List<GoodsDetailModel.SpecBean> specBeans = new ArrayList<>();
    private LinearLayout promotionLayout;
    private LinearLayout promotionContainer;

    Context context;

    public SpecsView(@NonNull Context context) {
        this(context, null);
    }

    public SpecsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = View.inflate(context, R.layout.view_specs, null);
        // The inflated layout is this frame's only child, and every field below is looked up
        // inside it, so this must run before any setter touches a view.
        addView(rootView);
        imageView = (ImageView) rootView.findViewById(R.id.img);
        standardView = (TextView) rootView.findViewById(R.id.txt_is_standard);
        nameView = (TextView) rootView.findViewById(R.id.txt_name);
        originView = (TextView) rootView.findViewById(R.id.txt_origin);
        featureView = (TextView) rootView.findViewById(R.id.txt_feature);
        priceView = (TextView) rootView.findViewById(R.id.txt_price);
        oldPriceView = (TextView) rootView.findViewById(R.id.txt_old_price);
        unitPriceView = (TextView) rootView.findViewById(R.id.txt_unit_price);
        gradeLineView = (ChangeLineView) rootView.findViewById(R.id.changeline_view_grade);
        specLineView = (ChangeLineView) rootView.findViewById(R.id.changeline_view);
        promotionLayout = (LinearLayout) rootView.findViewById(R.id.ll_promotion_layout);
        promotionContainer = (LinearLayout) rootView.findViewById(R.id.ll_promotion);
        typeView = (TextView) rootView.findViewById(R.id.txt_type);
        typeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_type);
    }

    /**
     * 设置商品规格
     */
    public void setSpecList(final FragmentActivity context, List<GoodsDetailModel.SpecBean> specs, String specId, int specIndex) {
        // Clearing both rows first makes a repeat call replace the old row instead of appending to
        // it. It also keeps child j of gradeLineView paired with specBeans j, which the click
        // handler depends on.
        specBeans.clear();
        gradeLineView.removeAllViews();
        specLineView.removeAllViews();

        specBeans.addAll(specs);
        for (int i = 0; i < specBeans.size(); i++) {
            View rootView = View.inflate(this.context, R.layout.view_specs_item, null);
            gradeLineView.addView(rootView);
            final TextView textView = (TextView) rootView.findViewById(R.id.txt_name);
            final GoodsDetailModel.SpecBean bean = specBeans.get(i);
            textView.setText(bean.getAttr_name());
            // specIndex is compared as text against attr_id, so specIndex 3 matches the group
            // whose attr_id is "3".
            if (("" + specIndex).equals(bean.getAttr_id())) {
                //当前规格
                bean.setIsChecked(true);
                textView.setBackgroundResource(R.drawable.bg_green_specification_selector);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                // The group's stored attr_selected becomes the sub-spec id to preselect in the
                // lower row.
                showSubSpecs(context, bean, "" + bean.getAttr_selected(), true);
            } else if (specIndex == 0 && i == 0) {
                //默认第一个规格选中
                bean.setIsChecked(true);
                // With specIndex 0 and no group whose id is "0", the first group becomes the
                // default. For groups with ids "7" and "9", group "7" is checked and its sub-specs
                // are shown.
                textView.setBackgroundResource(R.drawable.bg_green_specification_selector);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                showSubSpecs(context, bean, "" + bean.getAttr_selected(), true);
            } else {
                //默认重置
                bean.setIsChecked(false);
                textView.setBackgroundResource(R.drawable.bg_gray_specification_selector);
                textView.setTextColor(context.getResources().getColor(R.color.color_666666));
            }
            // Every group is unchecked and grayed first, then only this one is checked. The lower
            // row is rebuilt from the group's attr_selected rather than from the sub-spec last
            // clicked, because sub-spec clicks set only isChecked.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更新背景
                    for (int j = 0; j < specBeans.size(); j++) {
                        specBeans.get(j).setIsChecked(false);
                        // Index j here is both the specBeans position and the gradeLineView child
                        // position, so the two must stay in the same order.
                        TextView textView = (TextView) gradeLineView.getChildAt(j).findViewById(R.id.txt_name);
                        textView.setBackgroundResource(R.drawable.bg_gray_specification_selector);
                        textView.setTextColor(context.getResources().getColor(R.color.color_666666));
                    }
                    bean.setIsChecked(true);
                    textView.setBackgroundResource(R.drawable.bg_green_specification_selector);
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    showSubSpecs(context, bean, "" + bean.getAttr_selected(), true);
                }
            });
        }
    }

    /**
     * 显示子规格
     *
     * @param reset    是否需要重置样式
     */
    private void showSubSpecs(FragmentActivity context, GoodsDetailModel.SpecBean specBean, String specId, boolean reset) {
        // A null or empty sub-spec list hides the lower row without removing its old children. The
        // image and prices from the previous sub-spec stay on screen.
        List<GoodsDetailModel.SpecBean.SpecsBean> specsBeans = specBean.getSpecs();
        if (specsBeans != null && specsBeans.size() > 0) {
            specLineView.setVisibility(View.VISIBLE);
            specLineView.removeAllViews();
            bindSubSpecs(context, specsBeans, specId, reset);
        } else {
            specLineView.setVisibility(View.GONE);
        }
    }

    /**
     * reset is true at every call in this class. When it is false, no item is checked and
     * updateDetail is never called.
     */
    private void bindSubSpecs(final FragmentActivity context, final List<GoodsDetailModel.SpecBean.SpecsBean> subSpecs, String specId, boolean reset) {
        // Example: for sub-specs A, B and C with B matching specId, A loads its image, B's image
        // and prices load through updateDetail, and C skips loading, so B's image stays.
        boolean selectedShown = false;
        for (int i = 0; i < subSpecs.size(); i++) {
            final int position = i;
            final GoodsDetailModel.SpecBean.SpecsBean spec = subSpecs.get(position);
            View rootView = View.inflate(this.context, R.layout.view_specs_item, null);
            specLineView.addView(rootView);
            final TextView textView = (TextView) rootView.findViewById(R.id.txt_name);
            textView.setText(spec.getSpec_name());
            // The match is by spec_id text, so specId "12" checks the sub-spec whose spec_id is
            // "12".
            if (reset && !TextUtils.isEmpty(specId) && specId.equals(spec.getSpec_id())) {
                //选中指定的子规格
                spec.setIsChecked(true);
                textView.setBackgroundResource(R.mipmap.guige_sel);
                textView.setTextColor(context.getResources().getColor(R.color.color_3fa22e));
                updateDetail(spec.getPreview_img(),spec.getBrief(), spec.getCurrent_price(), spec.getOrigin_price(), spec.getUnit_price());
                selectedShown = true;
            } else if (reset && "0".equals(specId) && i == 0) {
                //默认第一个字规格为选中状态
                spec.setIsChecked(true);
                // specId "0" means no stored choice, so the first sub-spec is checked. If specId
                // is neither "0" nor any spec_id, nothing is checked, no price is updated, and
                // each item loads its preview image in turn.
                textView.setBackgroundResource(R.mipmap.guige_sel);
                textView.setTextColor(context.getResources().getColor(R.color.color_3fa22e));
                updateDetail(spec.getPreview_img(),spec.getBrief(), spec.getCurrent_price(), spec.getOrigin_price(), spec.getUnit_price());
                selectedShown = true;
            } else {
                //默认重置
                spec.setIsChecked(false);
                textView.setBackgroundResource(R.mipmap.guige_hig);
                textView.setTextColor(context.getResources().getColor(R.color.color_666666));
                // Unselected items load their own preview image into the shared imageView only
                // until a selected one has shown its image.
                if (!selectedShown) {
                    setImg(spec.getPreview_img());
                }
            }


            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更新背景
                    for (int j = 0; j < subSpecs.size(); j++) {
                        subSpecs.get(j).setIsChecked(false);
                        // This relies on specLineView child j holding subSpecs j, which holds
                        // because the row is cleared before each rebuild.
                        TextView textView = (TextView) specLineView.getChildAt(j).findViewById(R.id.txt_name);
                        textView.setBackgroundResource(R.mipmap.guige_hig);
                        textView.setTextColor(context.getResources().getColor(R.color.color_666666));
                    }
                    spec.setIsChecked(true);
                    textView.setBackgroundResource(R.mipmap.guige_sel);
                    textView.setTextColor(context.getResources().getColor(R.color.color_3fa22e));
                    updateDetail(spec.getPreview_img(),spec.getBrief(), spec.getCurrent_price(), spec.getOrigin_price(), spec.getUnit_price());
                }
            });

        }
    }

    private void setImg(String url) {
        ImageLoader2.load(url,imageView,context);
    }

    /**
     * 切换规格，更新商品详情
     */
    private void updateDetail(String img,String brief, String current_price, String origin_price, String unit_price) {
        // A zero origin price hides the old-price label. Otherwise the strike-through flag is ORed
        // in, so the paint's other flags are kept. unit_price is shown as given, with no
        // formatting.
        ImageLoader2.load(img,imageView,context);
        if (!TextUtils.isEmpty(brief)) {
            featureView.setVisibility(View.VISIBLE);
            featureView.setText(brief);
        } else {
            featureView.setVisibility(View.GONE);
        }
        priceView.setText(PriceUtils.formatYuanString(current_price));
        if (PriceUtils.isZero(origin_price)) {
            oldPriceView.setVisibility(View.GONE);
        } else {
            oldPriceView.setVisibility(View.VISIBLE);
            oldPriceView.setText(PriceUtils.formatYuanString(origin_price));
            oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        unitPriceView.setText(unit_price);
    }

    /**
     * is_standard 0 shows a gray non-standard label and 1 shows an orange standard label; any
     * other value hides it. product_flag "1" gives a green type badge, and any other value gives
     * orange, including a null flag, which the string concatenation turns into "null".
     */
    public void setBaseInfo(int is_standard, String name, String origin, String feature, String price, String product_flag, String type_name) {
        if (is_standard == 0) {
            standardView.setVisibility(View.VISIBLE);
            standardView.setText("[非标品] ");
            standardView.setTextColor(Color.parseColor("#888888"));
        } else if (is_standard == 1) {
            standardView.setVisibility(View.VISIBLE);
            standardView.setText("[标品] ");
            standardView.setTextColor(Color.parseColor("#f6a623"));
        } else {
            standardView.setVisibility(View.GONE);
        }

        nameView.setText(name);


        if (!TextUtils.isEmpty(origin)) {
            originView.setVisibility(View.VISIBLE);
            originView.setText("产地：" + origin);
        } else {
            originView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(type_name)) {
            typeLayout.setVisibility(GONE);
        } else {
            typeLayout.setVisibility(VISIBLE);
            if ("1".equals(""+product_flag)) {
                typeLayout.setBackgroundResource(R.drawable.bg_green_round_shape);
            } else {
                typeLayout.setBackgroundResource(R.drawable.bg_orange_round_shape);
            }
            typeView.setText(type_name);
        }
    }


    /**
     * Falls back to index 0 when no group is checked, so it returns the first group in that case
     * and null only when the list is empty. For example, three unchecked groups return group 0.
     */
    public GoodsDetailModel.SpecBean getSelectedModel() {
        int position = 0;
        for (int i = 0; i < specBeans.size(); i++) {
            if (specBeans.get(i).getIsChecked()) {
                position = i;
                break;
            }
        }
        return specBeans.size() > position ? specBeans.get(position) : null;
    }

    /**
     * Returns the checked sub-spec id of the first checked group, or "" when none is found. The
     * search stops at that first checked group even if none of its sub-specs is checked.
     */
    public String getSpecId() {
        String specId = "";
        if (specBeans != null) {
            for (int i = 0; i < specBeans.size(); i++) {
                GoodsDetailModel.SpecBean specBean = specBeans.get(i);
                if (specBean.getIsChecked()) {
                    List<GoodsDetailModel.SpecBean.SpecsBean> subSpecs = specBean.getSpecs();
                    if (subSpecs != null) {
                        for (int j = 0; j < subSpecs.size(); j++) {
                            GoodsDetailModel.SpecBean.SpecsBean specsBean = subSpecs.get(j);
                            if (specsBean.getIsChecked()) {
                                specId = specsBean.getSpec_id();
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return specId;
    }

    public void setPreview(FragmentActivity context, String previewImg, String brief) {
        // Updates only the image and brief, the same way updateDetail does, and leaves prices
        // untouched. It loads the image with the passed activity instead of the view's own
        // context.
        ImageLoader2.load(previewImg,imageView,context);
        if (!TextUtils.isEmpty(brief)) {
            featureView.setVisibility(View.VISIBLE);
            featureView.setText(brief);
        } else {
            featureView.setVisibility(View.GONE);
        }
    }

    public void setPromotions(FragmentActivity context, List<GoodsDetailModel.PromoteBean> promotes) {

        // Old promotion rows are always removed first. Entries with empty promote_text are
        // skipped, so a list made only of such entries leaves the section visible but empty.
        promotionContainer.removeAllViews();
        if (promotes != null && promotes.size() > 0) {
            promotionLayout.setVisibility(VISIBLE);
            for (int i = 0; i < promotes.size(); i++) {
                GoodsDetailModel.PromoteBean bean = promotes.get(i);
                if (!TextUtils.isEmpty(bean.getPromote_text())) {
                    View rootView = View.inflate(this.context, R.layout.item_promote, null);
                    promotionContainer.addView(rootView);
                    TextView titleView = (TextView) rootView.findViewById(R.id.txt_title);
                    TextView contentView = (TextView) rootView.findViewById(R.id.txt_content);
                    titleView.setText(bean.getPromote());
                    contentView.setText(bean.getPromote_text());
                }
            }
        } else {
            promotionLayout.setVisibility(GONE);
        }
    }
}
