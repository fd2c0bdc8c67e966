/*
 * Sets or changes the payment password after SMS verification. initData reads the phone number
 * from the local user row, shows it and uses it as the SMS target. The send view counts down from
 * the moment the request starts and stops again if it fails. Submit checks the code and both
 * password entries, sends the new password with the code, then posts a success event and closes.
 */
package com.garreria.zjrapp.activity;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.view.SendSmsView;
import com.garreria.zjrapp.view.TitleView;

/**
 * 设置/修改支付密码：短信验证码发往本地保存的手机号，新密码输入两次
 */
public class SetPayPwdActivity extends BaseActivity {

    private TitleView titleView;
    private TextView phoneText;
    private EditText smsEdit;
    private SendSmsView sendSmsView;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;
    private TextView submitText;
    /**
     * Stays null when there is no local user row.
     */
    private String phone;

    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_pay_pwd;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        phoneText = (TextView) findViewById(R.id.txt_phone);
        smsEdit = (EditText) findViewById(R.id.et_sms);
        sendSmsView = (SendSmsView) findViewById(R.id.txt_send_code);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        pwdAgainEdit = (EditText) findViewById(R.id.et_pwd_again);
        submitText = (TextView) findViewById(R.id.txt_submit);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        sendSmsView.setOnSendSmsListener(new SendSmsView.SendSmsListener() {
            @Override
            public void onSendClick() {
                sendSmsCode();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the single local user row.
        LocalUserModel localUser = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (localUser != null) {
            phone = localUser.getPhone();
            phoneText.setText(phone);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendSmsView != null) {
            // The countdown is stopped and the view reference cleared. Because onError checks for
            // null, a failure that arrives after the screen closes does nothing.
            sendSmsView.stopCountdown();
            sendSmsView = null;
        }
    }

    private void sendSmsCode() {
        ApiRequests.sendSmsCode(activity, phone, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                // The countdown starts when the request begins, not on success, so the send
                // control is locked while the request is in flight; onError undoes this.
                sendSmsView.startCountdown();
            }

            @Override
            public void onSuccess(BaseActModel model) {
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {
                if (sendSmsView != null) {
                    sendSmsView.stopCountdown();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void submit() {
        // Checks run in order: code, password, repeat, then match; the first failure shows a toast
        // and stops. All values are trimmed, so "1234 " and "1234" count as equal.
        String smsCode = smsEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            showToast(getString(R.string.input_verify));
            return;
        }
        String pwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.input_password));
            return;
        }
        String pwdAgain = pwdAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdAgain)) {
            showToast(getString(R.string.input_password_again));
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            showToast(getString(R.string.input_password_diff));
            return;
        }
        ApiRequests.editPayPassword(activity, pwd, smsCode, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseActModel model) {
                dismissLoading();
                // Posts an event named set_paypwd_success for other screens before this one
                // closes.
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("set_paypwd_success"));
                finish();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {
                dismissLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
