/*
 * Resets a forgotten password using a phone number, an SMS code and the new password typed twice.
 * Four text watchers track whether each field holds text, and updateSubmitState enables the submit
 * button only when all four do. Requesting a code starts the send button's countdown at once and
 * stops it only on a request error. Submit validates the trimmed values again, including that both
 * passwords match, before resetPassword sends them; on success the screen closes.
 */
package com.garreria.zjrapp.activity;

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
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.view.SendSmsView;
import com.garreria.zjrapp.view.TitleView;

/**
 *  忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {

    private TitleView titleView;
    private EditText phoneEdit;// 手机号
    private EditText smsEdit;// 验证码
    private SendSmsView sendSmsView;
    private EditText passwordEdit;// 新密码
    private EditText passwordAgainEdit;// 确认密码
    private TextView submitText;// 提交
    /**
     * These flags track untrimmed text, so a field holding only spaces counts as filled; submit
     * catches that case after trimming.
     */
    private boolean phoneFilled;
    private boolean smsFilled;
    private boolean passwordFilled;
    private boolean passwordAgainFilled;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_forget_pwd;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        smsEdit = (EditText) findViewById(R.id.et_sms);
        sendSmsView = (SendSmsView) findViewById(R.id.txt_send_code);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        passwordAgainEdit = (EditText) findViewById(R.id.et_pwd_again);
        submitText = (TextView) findViewById(R.id.txt_submit);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting the last character gives a length of 0 and clears the flag, which greys
                // the button again.
                if ((s != null) && (s.length() > 0)) {
                    phoneFilled = true;
                } else {
                    phoneFilled = false;
                }
                updateSubmitState();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s != null) && (s.length() > 0)) {
                    smsFilled = true;
                } else {
                    smsFilled = false;
                }
                updateSubmitState();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s != null) && (s.length() > 0)) {
                    passwordFilled = true;
                } else {
                    passwordFilled = false;
                }
                updateSubmitState();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        passwordAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s != null) && (s.length() > 0)) {
                    passwordAgainFilled = true;
                } else {
                    passwordAgainFilled = false;
                }
                updateSubmitState();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        sendSmsView.setOnSendSmsListener(new SendSmsView.OnSendSmsListener() {
            @Override
            public void onSendClick() {
                String phone = phoneEdit.getText().toString().trim();
                // Only emptiness is checked; the number's format is left to the server.
                if(TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.input_phone));
                }
                else sendSms(phone);
            }
            @Override
            public void onFinish() {

            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Needs all four flags set; clearing any field reverts the button to grey and unclickable.
     */
    private void updateSubmitState() {
        if ((this.phoneFilled) && (this.smsFilled)
                && (this.passwordFilled) && (this.passwordAgainFilled)) {
            submitText.setClickable(true);
            submitText.setTextColor(getResources().getColor(R.color.white));
            submitText.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
        }
        else {
            submitText.setClickable(false);
            submitText.setTextColor(getResources().getColor(R.color.color_666666));
            submitText.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops the countdown so it does not keep running after the screen is gone; nulling the
        // field makes the onError null check skip a late error.
        if(sendSmsView != null){
            sendSmsView.stopCountdown();
            sendSmsView = null;
        }
    }

    @Override
    protected void initData() {
        // View.setOnClickListener makes a view clickable, so this call must run after the submit
        // listener is attached or the button starts out tappable.
        submitText.setClickable(false);
    }

    // 发送短信验证码
    private void sendSms(String phone) {
        ApiRequests.sendSmsCode(activity, phone,
                new ResultCallback<BaseActModel>() {
                    @Override
                    public void onStart() {
                        // The countdown starts as soon as the request goes out, so the button
                        // cannot be pressed again while it runs; only an error stops it early.
                        sendSmsView.startCountdown();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(BaseActModel model) {

                    }

                    @Override
                    public void onError(VolleyError error, @Nullable BaseActModel result) {
                        // An error can arrive after onDestroy has already cleared the field.
                        if (sendSmsView != null) {
                            sendSmsView.stopCountdown();
                        }
                    }
                });
    }

    // 提交
    private void submit() {
        // Checks run in order: phone, password, confirmation, match, then SMS code, and only the
        // first failure is reported.
        String phone = phoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.input_phone));
            return;
        }
        String pwd = passwordEdit.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.input_password));
            return;
        }
        String pwdAgain = passwordAgainEdit.getText().toString().trim();
        if(TextUtils.isEmpty(pwdAgain)) {
            showToast(getString(R.string.input_password_again));
            return;
        }
        // Compared after trimming, so "abc " and "abc" count as matching, and the trimmed value is
        // what gets sent.
        if(!pwd.equals(pwdAgain)) {
            showToast(getString(R.string.input_password_diff));
            return;
        }

        String sms = smsEdit.getText().toString().trim();
        if(TextUtils.isEmpty(sms)) {
            showToast(getString(R.string.input_verify));
            return;
        }
        resetPassword(phone, pwd, sms);
    }

    // 重置密码
    private void resetPassword(String phone, String pwd, String sms){

        ApiRequests.resetPassword(activity, phone, pwd, sms, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseActModel model) {
                // Success just closes the screen; on error nothing happens and the form stays
                // filled in.
                finish();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel result) {

            }
        });
    }
}
