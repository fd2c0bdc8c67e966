/*
 * Asks for an SMS code and then sends one of three requests for a bank card: bind the card, unbind
 * it, or confirm a quick payment. The card comes in the intent extras. The static sourceType, set
 * by the calling screen before the launch, decides whether a code is requested on entry, what the
 * resend button does, which request the confirm button sends and where the user lands afterwards.
 * The confirm button stays disabled until the code field holds at least four characters. On
 * success, each request posts an event-bus event that other screens react to, for example
 * BankcardListActivity reloading its list.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.SendSmsView;
import com.garreria.zjrapp.view.TitleView;

/**
 * 签约手机验证
 *
 */

public class CheckMobileActivity extends BaseActivity {

    public static final String FROM_BANK_CARD_LIST = "bank_card_list";
    public static final String FROM_QUICK_PAY_LIST = "quick_pay_list";
    public static final String FROM_UNBIND_BANK_CARD_LIST = "unbind_bank_card_list";
    public static final String FROM_PAY_PRE_QUICK = "pay_pre_quick";
    //充值
    public static final String FROM_PAY_RECHARGE_QUICK = "pay_recharge_quick";
    /**
     * Shared across instances and never reset here. A value that matches none of the FROM_
     * constants, such as this default, makes every switch below do nothing.
     */
    public static String sourceType = "from_type";

    private TitleView titleView;
    private TextView tipTextView;
    private EditText smsCodeEditText;
    private SendSmsView sendSmsView;
    private TextView confirmButton;

    /**
     * Stays null when the extras have no card. Every action then does nothing, because each switch
     * is guarded by a null check on it.
     */
    private BankCardModel bankCard;
    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bankCard = (BankCardModel) bundle.getSerializable(getString(R.string.intent_key_content));//银行卡模型
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_mobile;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        tipTextView = (TextView) findViewById(R.id.txt_tip_info);
        smsCodeEditText = (EditText) findViewById(R.id.et_sms);
        sendSmsView = (SendSmsView) findViewById(R.id.txt_send_code);
        confirmButton = (TextView) findViewById(R.id.txt_confirm);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        smsCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters is the threshold. "123" keeps the button grey and unclickable,
                // and "1234" turns it green and clickable.
                if (s.length() >= 4) {
                    confirmButton.setClickable(true);
                    confirmButton.setTextColor(getResources().getColor(R.color.white));
                    confirmButton.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
                } else {
                    confirmButton.setClickable(false);
                    confirmButton.setTextColor(getResources().getColor(R.color.color_666666));
                    confirmButton.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
                }
            }
        });
        //发送短信
        sendSmsView.setOnSendSmsListener(new SendSmsView.SendSmsListener() {
            @Override
            public void onSendSms() {
                //验证码发送
                if (bankCard != null) {
                    // The bind, unbind and quick-pay-list flows request a new code for the card's
                    // mobile. The two payment flows cannot resend from here and only show a toast
                    // asking the user to go back.
                    switch (sourceType) {
                        //认证发送短信
                        case FROM_UNBIND_BANK_CARD_LIST:
                        case FROM_BANK_CARD_LIST:
                        case FROM_QUICK_PAY_LIST:
                            requestSmsCode(bankCard.getMobile());
                            break;
                        case FROM_PAY_PRE_QUICK:
                        case FROM_PAY_RECHARGE_QUICK://充值
                            showRetryPreviousPageTip();
                            break;
                    }
                }
            }

            @Override
            public void onCountdownFinished() {
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankCard != null) {
                    // Only the confirm action differs by flow: both bind sources send confirmBind,
                    // unbind sends relieveBind, and both payment sources send confirmPay.
                    switch (sourceType) {
                        case FROM_BANK_CARD_LIST://绑定银行卡
                        case FROM_QUICK_PAY_LIST:
                            submitAddBankCard();
                            break;
                        case FROM_UNBIND_BANK_CARD_LIST://解绑银行卡
                            submitUnbindBankCard();
                            break;
                        case FROM_PAY_PRE_QUICK:
                        case FROM_PAY_RECHARGE_QUICK://充值
                            confirmQuickPay();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is stopped so it does not keep running after the screen is gone. The field
        // is then nulled, which is why the cancel and error callbacks below check it before use.
        if (sendSmsView != null) {
            sendSmsView.stopCountdown();
            sendSmsView = null;
        }
    }

    @Override
    protected void initData() {
        if (bankCard != null) {
            switch (sourceType) {
                case FROM_BANK_CARD_LIST://添加银行卡
                case FROM_UNBIND_BANK_CARD_LIST:
                case FROM_QUICK_PAY_LIST:
                    // In these flows no code exists yet, so one is requested as soon as the screen
                    // opens.
                    requestSmsCode(bankCard.getMobile());
                    break;
                case FROM_PAY_PRE_QUICK:
                case FROM_PAY_RECHARGE_QUICK://充值
                    //显示银行卡手机号并计时
                    String mobile = bankCard.getMobile();
                    if (mobile != null && mobile.length() > 4) {
                        // Masks the middle of the number: "12345678901" becomes "123****8901". The
                        // length check keeps both substring calls in range.
                        String secretMobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
                        tipTextView.setText(String.format(getString(R.string.bind_phone_safe_tip), secretMobile));
                    }
                    // The payment flows start the timer without any request here.
                    sendSmsView.startCountdown();
                    break;
            }
        }
        // Runs after initListener, whose setOnClickListener made the button clickable again, so
        // this disables it until the text watcher sees four characters.
        confirmButton.setClickable(false);
        showSoftKeyboard();
    }

    private void showSoftKeyboard() {
        // Delayed 200 ms so the window has finished attaching. A showSoftInput request made during
        // onCreate can be ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(smsCodeEditText, 0);
            }
        }, 200);
    }

    /**
     * 确认快捷支付
     */
    private void confirmQuickPay() {
        String smsCode = smsCodeEditText.getText().toString().trim();
        // An empty or all-space code sends nothing and shows no message. The four-character gate
        // is enforced only through the button's clickable state.
        if (!TextUtils.isEmpty(smsCode)) {
            ApiRequests.confirmPay(activity, bankCard.getBusiness_no(), bankCard.getId(), smsCode, new ResultCallback<BaseActModel>() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onCancel() {
                    dismissLoading();
                }

                @Override
                public void onSuccess(BaseActModel model) {
                    dismissLoading();
                    // Posted before finish so listeners hear about the payment while this screen
                    // is still closing.
                    EventBusUtils.postEvent(EventBusUtils.createEventBundle("quick_pay_success"));
                    CheckMobileActivity.this.finish();
                }

                @Override
                public void onError(VolleyError error, @Nullable BaseActModel model) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 添加银行卡
     */
    private void submitAddBankCard() {
        String smsCode = smsCodeEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(smsCode)) {
            ApiRequests.confirmBind(activity, bankCard.getId(), bankCard.getMobile(), smsCode, new ResultCallback<BaseActModel>() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onCancel() {
                    dismissLoading();
                }

                @Override
                public void onSuccess(BaseActModel model) {
                    dismissLoading();
                    // The event makes BankcardListActivity reload its list. backToActivity then
                    // returns to whichever list screen began the bind flow.
                    EventBusUtils.postEvent(EventBusUtils.createEventBundle("add_bank_card_success"));
                    switch (sourceType) {
                        case FROM_BANK_CARD_LIST://银行卡
                            IntentUtils.backToActivity(activity, BankcardListActivity.class);
                            break;
                        case FROM_QUICK_PAY_LIST:
                            IntentUtils.backToActivity(activity, QuickPayListActivity.class);
                            break;
                    }
                }

                @Override
                public void onError(VolleyError error, @Nullable BaseActModel model) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 解绑银行卡
     */
    private void submitUnbindBankCard() {
        String smsCode = smsCodeEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(smsCode)) {
            ApiRequests.relieveBind(activity, bankCard.getId(), bankCard.getMobile(), smsCode, new ResultCallback<BaseActModel>() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onCancel() {
                    dismissLoading();
                }

                @Override
                public void onSuccess(BaseActModel model) {
                    dismissLoading();
                    EventBusUtils.postEvent(EventBusUtils.createEventBundle("unbind_bank_card_success"));
                    // Unbinding is only reached from the card list, so the return target is fixed
                    // here.
                    IntentUtils.backToActivity(activity, BankcardListActivity.class);
                }

                @Override
                public void onError(VolleyError error, @Nullable BaseActModel model) {
                    dismissLoading();
                }
            });
        }
    }

    private void showRetryPreviousPageTip() {
        ToastUtil.postToast(activity, "请返回上个页面重试");
    }

    /**
     * 发送验证码
     */
    private void requestSmsCode(String mobile) {
        ApiRequests.sendSmsCode(activity, mobile, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                // The countdown starts when the request starts, not when it succeeds. Cancel and
                // error stop it, so the user can tap send again.
                sendSmsView.startCountdown();
            }

            @Override
            public void onCancel() {
                if (sendSmsView != null) {
                    sendSmsView.stopCountdown();
                }
            }

            @Override
            public void onSuccess(BaseActModel model) {
                // This uses the card's number rather than the mobile parameter. The two are the
                // same for every caller shown.
                String mobile = bankCard.getMobile();
                if (mobile != null && mobile.length() > 4) {
                    String secretMobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
                    tipTextView.setText(String.format(getString(R.string.bind_phone_safe_tip), secretMobile));
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {
                if (sendSmsView != null) {
                    sendSmsView.stopCountdown();
                }
            }
        });
    }

}
