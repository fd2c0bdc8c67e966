/*
 * Completes the details for a bank card whose number, bank and type arrive in a serializable
 * model, then asks the server to pre-bind the card and passes it on to CheckMobileActivity.
 * initData decides which inputs apply: validity and security code only for the two credit card
 * type names, and identity fields only when isFirstBind is not 1. Each input's change listener
 * writes its text into the shared bankCard model and records whether the text passed the view's
 * own check. refreshNextButton then enables the next button once all the required flags are true.
 * Hidden inputs have their flags preset to true so they do not hold the button back.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.PreBindCardModel;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.InputInfoView;
import com.garreria.zjrapp.view.TitleView;

/**
 * @class describe 添加银行卡(添加银行卡)
 */
public class AddBankCardInfoActivity extends BaseActivity {

    // Title 标题
    private TitleView titleView;
    // 卡号输入项
    private InputInfoView cardNoInput;
    // 银行类型
    private InputInfoView cardTypeInput;
    // 信用卡有效期
    private InputInfoView validityInput;
    // 信用卡安全码
    private InputInfoView safetyNoInput;
    // 持卡人
    private InputInfoView holderInput;
    // 证件类型
    private InputInfoView idTypeInput;
    // 证件号码
    private InputInfoView idNoInput;
    // 预留手机号
    private InputInfoView mobileInput;
    // 下一步
    private TextView nextText;


    /**
     * 信用卡有效期格式是否正确
     */
    private boolean validDateOk;

    /**
     * 信用卡安全码格式是否正确
     */
    private boolean validNoOk;

    /**
     * 持卡人输入内容合法性验证
     */
    private boolean holderOk;

    /**
     * 证件类型输入内容合法性验证
     */
    private boolean idTypeOk;

    /**
     * 证件号码输入内容合法性验证
     */
    private boolean idNoOk;

    /**
     * 预留手机号输入内容合法性验证
     */
    private boolean mobileOk;

    /**
     * 添加银行的卡的信息
     */
    private BankCardModel bankCard;


    @Override
    protected void initParams() {

        // bankCard must be present, because initData and every listener dereference it without a
        // null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bankCard = (BankCardModel) bundle.getSerializable(getString(R.string.intent_key_content));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_bankcard_info;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        cardNoInput = (InputInfoView) findViewById(R.id.inputview_card_no);
        cardTypeInput = (InputInfoView) findViewById(R.id.inputview_card_type);
        validityInput = (InputInfoView) findViewById(R.id.credit_validity);
        safetyNoInput = (InputInfoView) findViewById(R.id.credit_saft_no);
        holderInput = (InputInfoView) findViewById(R.id.inputview_hold_man);
        idTypeInput = (InputInfoView) findViewById(R.id.inputview_idcard_type);
        idNoInput = (InputInfoView) findViewById(R.id.inputview_idcard_no);
        mobileInput = (InputInfoView) findViewById(R.id.inputview_mobile);
        nextText = (TextView) findViewById(R.id.txt_next);
    }

    @Override
    protected void initListener() {

        titleView.setLeftBackClick();

        validityInput.setOnInputViewClickListener(new InputInfoView.InputViewListener() {
            @Override
            public void onContentChanged(boolean isValid, String inputString) {
                // isValid is the input view's own verdict on the text. The raw text is saved even
                // when invalid, and the button state decides whether it can be sent.
                validDateOk = isValid;
                bankCard.setValid_date(inputString);
                refreshNextButton();
            }

            @Override
            public void onTipsClick() {
            }
        });

        safetyNoInput.setOnInputViewClickListener(new InputInfoView.InputViewListener() {
            @Override
            public void onContentChanged(boolean isValid, String inputString) {
                validNoOk = isValid;
                bankCard.setValid_no(inputString);
                refreshNextButton();
            }

            @Override
            public void onTipsClick() {
            }
        });

        holderInput.setOnInputViewClickListener(new InputInfoView.InputViewListener() {
            @Override
            public void onContentChanged(boolean isValid, String inputString) {
                holderOk = isValid;
                bankCard.setId_holder(inputString);
                refreshNextButton();
            }

            @Override
            public void onTipsClick() {
                DialogUtils.showAlertDialog(activity, "", getString(R.string.mobile_intrduce_content), "", null);
            }
        });

        idNoInput.setOnInputViewClickListener(new InputInfoView.InputViewListener() {
            @Override
            public void onContentChanged(boolean isValid, String inputString) {
                idNoOk = isValid;
                bankCard.setId_card(inputString);
                refreshNextButton();
            }

            @Override
            public void onTipsClick() {
            }
        });


        mobileInput.setOnInputViewClickListener(new InputInfoView.InputViewListener() {
            @Override
            public void onContentChanged(boolean isValid, String inputString) {
                mobileOk = isValid;
                bankCard.setMobile(inputString);
                refreshNextButton();
            }

            @Override
            public void onTipsClick() {
                DialogUtils.showAlertDialog(activity, "", getString(R.string.mobile_intrduce_content), "", null);
            }
        });

        // Clicks only reach submitBindCard while the view is clickable, which refreshNextButton
        // controls.
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBindCard();

            }
        });
    }

    @Override
    protected void initData() {
        // Card number and bank/type come from the earlier step and are shown read-only. The type
        // line joins bank name and card type with two spaces.
        cardNoInput.setContentTextEnabled(bankCard.getAcc_no(), false);
        cardTypeInput.setContentTextEnabled(bankCard.getBankName() + "  " + bankCard.getCardType(), false);

        // Only these two card type names show the validity and security-code inputs.
        if ("信用卡".equals(bankCard.getCardType()) || "贷记卡".equals(bankCard.getCardType())) {
            validityInput.setVisibility(View.VISIBLE);
            safetyNoInput.setVisibility(View.VISIBLE);
            validityInput.setCreditValidity(true);
        } else {
            validityInput.setVisibility(View.GONE);
            safetyNoInput.setVisibility(View.GONE);
            // Cards of other types skip the two credit inputs, so those flags start out true.
            validDateOk = true;
            validNoOk = true;
        }

        // isFirstBind 为 1 时隐藏证件相关的输入项
        if (bankCard.getIsFirstBind() == 1) {
            idTypeInput.setVisibility(View.GONE);
            holderInput.setVisibility(View.GONE);
            idNoInput.setVisibility(View.GONE);
            // Flags for the hidden identity inputs start out true; otherwise they would stay false
            // and keep the button off.
            holderOk = true;
            idTypeOk = true;
            idNoOk = true;

        }
        // setOnClickListener makes a view clickable, so this line must run after the listener is
        // attached for the button to start disabled.
        nextText.setClickable(false);
    }


    /**
     * Clickability and look change together. The button gets white text on the green selector when
     * validDateOk, validNoOk, holderOk, idNoOk and mobileOk are all true, and grey text on the
     * grey shape otherwise.
     */
    public void refreshNextButton() {
        if (validDateOk && validNoOk && holderOk && idNoOk && mobileOk) {
            nextText.setClickable(true);
            nextText.setTextColor(getResources().getColor(R.color.white));
            nextText.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);

        } else {
            nextText.setClickable(false);
            nextText.setTextColor(getResources().getColor(R.color.color_666666));
            nextText.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
        }

    }


    private void submitBindCard() {
        // Sends the fields gathered in bankCard. When the credit inputs are hidden, validity and
        // security code go out as the model already held them.
        ApiRequests.readBindCard(activity, bankCard.getAcc_no(), bankCard.getBankName(), bankCard.getMobile()
                , bankCard.getId_holder(), bankCard.getId_card(), bankCard.getValid_date(), bankCard.getValid_no()
                , bankCard.getCardType(), new ResultCallback<PreBindCardModel>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(PreBindCardModel model) {
                        dismissLoading();

                        Bundle bundle = new Bundle();
                        // The pre-bind id returned by the server is stored in the model, which is
                        // then passed to CheckMobileActivity under the same key this screen read
                        // it from.
                        bankCard.setId(model.getId());
                        bundle.putSerializable(getString(R.string.intent_key_content), bankCard);
                        IntentUtils.startActivityWithBundle(activity, CheckMobileActivity.class, bundle);
                    }

                    @Override
                    public void onError(VolleyError error, @Nullable PreBindCardModel model) {
                        // On failure the screen stays open with all input kept.
                        dismissLoading();
                    }
                });

    }


}
