/*
 * First step of adding a bank card. It takes a card number, asks the server about it and hands the
 * returned card model to the cardholder details screen. The next button is styled and made
 * clickable only while the field is non-empty, and a click still trims and rechecks the number
 * before the query.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.TitleView;

/**
 * 添加银行卡第一步：输入卡号，查询卡的银行和类型后进入填写持卡人信息页面
 */
public class InputCardNoActivity extends BaseActivity {

    private TitleView titleView;
    private EditText cardNoEdit;
    private TextView nextText;

    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_input_card_no;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        cardNoEdit = (EditText) findViewById(R.id.et_card_no);
        nextText = (TextView) findViewById(R.id.txt_next);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        cardNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length above zero enables the button, whitespace included. For input "  "
                // the button turns on, but the trimmed value in onClick is empty, so the hint
                // toast is shown instead of a query.
                refreshNextButton(s != null && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNo = cardNoEdit.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo)) {
                    showToast(getString(R.string.input_card_no_hint));
                    return;
                }
                queryCard(cardNo);
            }
        });
    }

    @Override
    protected void initData() {
        // The field is empty when the screen opens, so the button starts in its disabled look.
        refreshNextButton(false);
    }

    private void refreshNextButton(boolean enabled) {
        // Besides clickability, the text colour and background change, so the disabled state is
        // visible.
        nextText.setClickable(enabled);
        if (enabled) {
            nextText.setTextColor(getResources().getColor(R.color.white));
            nextText.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
        } else {
            nextText.setTextColor(getResources().getColor(R.color.color_666666));
            nextText.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
        }
    }

    /**
     * 根据卡号查询银行卡信息
     */
    private void queryCard(String cardNo) {
        // Loading wraps the request. On success the BankCardModel is serialised under the content
        // key for AddBankCardInfoActivity, and this screen is not finished, so back returns here.
        // On error only the loading view is dismissed, and the entered number stays for a retry.
        ApiRequests.getCardNoByPayCode(activity, cardNo, new ResultCallback<BankCardModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(BankCardModel model) {
                dismissLoading();
                Bundle bundle = new Bundle();
                bundle.putSerializable(getString(R.string.intent_key_content), model);
                IntentUtils.startActivityWithBundle(activity, AddBankCardInfoActivity.class, bundle);
            }

            @Override
            public void onError(VolleyError error, @Nullable BankCardModel model) {
                dismissLoading();
            }
        });
    }
}
