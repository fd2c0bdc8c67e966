/*
 * Shows the cart page's footer bar, which switches between a normal mode (select-all box, total
 * price, settle button) and an edit mode (clear-cart and delete buttons). The hosting screen
 * drives it from outside: it calls setIsEdit to switch modes, pushes the total and the selected
 * count through setTotalMoney and setSettleNum, and registers its own listeners for each button.
 * The select-all box takes two listener kinds that differ in what triggers them.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.utils.PriceUtils;

/**
 * Des：购物车结算view
 */
public class CartSettleView extends FrameLayout {

    /**
     * Constructor context, used to inflate the layout.
     */
    Context context;

    private CheckBox selectAllBox;
    private TextView totalMoneyText;

    private LinearLayout editLayout;
    private LinearLayout normalLayout;
    private TextView clearCartText;
    private TextView deleteText;

    private TextView settleText;

    public CartSettleView(@NonNull Context context) {
        this(context, null);
    }

    public CartSettleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartSettleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        View rootView = View.inflate(context, R.layout.view_cart_settle, null);
        addView(rootView);

        selectAllBox = (CheckBox) rootView.findViewById(R.id.ck_select_all);
        normalLayout = (LinearLayout) rootView.findViewById(R.id.ll_normal);
        totalMoneyText = (TextView) rootView.findViewById(R.id.txt_total_money);
        settleText = (TextView) rootView.findViewById(R.id.txt_go_to_settle);

        editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
        clearCartText = (TextView) rootView.findViewById(R.id.txt_clear_cart);
        deleteText = (TextView) rootView.findViewById(R.id.txt_delete);

        // Starts with a formatted zero total until setTotalMoney is called.
        totalMoneyText.setText(PriceUtils.formatYuanString("0"));
    }

    /**
     * 设置状态
     */
    public void setIsEdit(boolean isEdit) {
        // Clearing the box before switching modes means no selection carries over between normal
        // and edit mode. This also fires any listener set with setOnSelectAllListenner.
        selectAllBox.setChecked(false);
        setShowEditOrComplete(isEdit);
    }

    /**
     * 设置显示结算或完成编辑
     *
     * @param isEdit true：显示完成编辑
     */
    public void setShowEditOrComplete(boolean isEdit) {
        // Exactly one of the two layouts is visible at a time.
        if (isEdit) {
            normalLayout.setVisibility(GONE);
            editLayout.setVisibility(VISIBLE);
        } else {
            normalLayout.setVisibility(VISIBLE);
            editLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置结算数量
     */
    public void setSettleNum(int num) {
        String numStr;
        // Zero shows the bare label. Any other count, negative included, is appended in
        // parentheses; for example, 3 gives label + "(3)".
        if (num != 0) {
            numStr = "(" + num + ")";
        } else {
            numStr = "";
        }
        String label = getResources().getString(R.string.go_to_settle);
        String labelWithNum = label + numStr;
        SpannableStringBuilder spannableStringNum = new SpannableStringBuilder(labelWithNum);
        CharacterStyle style = new AbsoluteSizeSpan(12, true);
        // Only the appended count is drawn at 12dp, because the span runs from the end of the
        // label to the end of the text. With num 0 the range is empty, so nothing is resized.
        spannableStringNum.setSpan(style, label.length(), labelWithNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        settleText.setText(spannableStringNum);
    }

    /**
     * 设置是否全选
     */
    public void setCkSelectAll(boolean isChecked) {
        // Programmatic changes here reach a setOnSelectAllListenner listener but not a
        // setOnCkClickListenner one.
        selectAllBox.setChecked(isChecked);
    }

    /**
     * 设置总额
     */
    public void setTotalMoney(String totalMoney) {
        totalMoneyText.setText(PriceUtils.formatYuanString(totalMoney));
    }

    public void setOnSelectAllListenner(CompoundButton.OnCheckedChangeListener allListenner) {
        // A checked-change listener fires on user taps and also on setChecked calls from setIsEdit
        // and setCkSelectAll.
        selectAllBox.setOnCheckedChangeListener(allListenner);
    }

    public void setOnCkClickListenner(final CheckClickListener listener) {
        // A click listener fires only on user taps. CheckBox toggles its state before calling
        // onClick, so isChecked() already holds the new value.
        selectAllBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChecked(selectAllBox.isChecked());
                }
            }
        });
    }

    public void setOnClearCartListenner(OnClickListener clearCartListenner) {
        clearCartText.setOnClickListener(clearCartListenner);
    }

    public void setOnDeleteCartListenner(OnClickListener deleteCartListenner) {
        deleteText.setOnClickListener(deleteCartListenner);
    }

    public void setOnSettleListenner(OnClickListener settleListenner) {
        settleText.setOnClickListener(settleListenner);
    }

    public interface CheckClickListener {
        void onChecked(boolean isChecked);
    }
}
