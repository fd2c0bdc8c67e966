/*
 * Lets the signed-in user change their password with the old password, a new one typed twice, and
 * an SMS code sent to the stored phone number. initData reads the single locally stored user to
 * get the phone. Four TextWatchers each keep one flag and call updateSubmitState, which makes the
 * submit button clickable and green only when all four fields have text. Submitting checks the
 * trimmed input again and sends it to the server. On success it writes the new password, encrypted
 * with AESUtil, into the local user record and then closes.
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
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.AESUtil;
import com.garreria.zjrapp.view.SendSmsView;
import com.garreria.zjrapp.view.TitleView;

public class UpdatePwdActivity extends BaseActivity {

    private TitleView titleView;
    private TextView phoneText;
    private EditText oldPwdEdit;//原密码
    private EditText smsEdit;
    private SendSmsView sendSmsView;
    private EditText newPwdEdit;//新密码
    private EditText confirmPwdEdit;//再次确认新密码
    private TextView submitText;//提交
    /**
     * Filled from the local user record in initData and used as the target of the SMS code
     * request; it stays null if no record is found.
     */
    private String phone;//手机号码

    /**
     * One flag per input, set by that field's TextWatcher when its text is non-empty. The flags
     * only gate the button, and submit checks the fields again on its own.
     */
    private boolean oldPwdFilled;
    private boolean smsFilled;
    private boolean newPwdFilled;
    private boolean confirmPwdFilled;

    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_update_pwd;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        phoneText = (TextView) findViewById(R.id.txt_phone);
        oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        smsEdit = (EditText) findViewById(R.id.et_sms);
        sendSmsView = (SendSmsView) findViewById(R.id.txt_send_code);
        newPwdEdit = (EditText) findViewById(R.id.et_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_pwd_again);
        submitText = (TextView) findViewById(R.id.txt_submit);
    }

    /**
     * 检测按钮状态
     */
    private void updateSubmitState() {
        // All four flags must be true. A field holding only spaces still counts as filled here,
        // because the watchers test raw length; the trimmed checks in submit then reject it.
        if (oldPwdFilled && smsFilled && newPwdFilled && confirmPwdFilled) {
            submitText.setClickable(true);
            submitText.setTextColor(getResources().getColor(R.color.white));
            submitText.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
        } else {
            submitText.setClickable(false);
            submitText.setTextColor(getResources().getColor(R.color.color_666666));
            submitText.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
        }
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();

        // Each watcher acts only in onTextChanged, so the button state follows every edit,
        // including clearing a field back to empty.
        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    smsFilled = true;
                } else {
                    smsFilled = false;
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    oldPwdFilled = true;
                } else {
                    oldPwdFilled = false;
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    newPwdFilled = true;
                } else {
                    newPwdFilled = false;
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    confirmPwdFilled = true;
                } else {
                    confirmPwdFilled = false;
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The send button always requests a code for the phone loaded in initData, not for
        // anything the user types.
        sendSmsView.setOnSendSmsListener(new SendSmsView.SendSmsListener() {
            @Override
            public void onSendClick() {
                sendSmsCode(phone);
            }

            @Override
            public void onCountDownFinish() {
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
        // Setting a click listener makes a view clickable, so this keeps the button disabled until
        // updateSubmitState sees all four fields filled.
        submitText.setClickable(false);

        // unique() expects at most one stored user; with none, phone and its label stay unset.
        LocalUserModel localUserModel = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (localUserModel != null) {
            phone = localUserModel.getPhone();
            phoneText.setText(phone);
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(String mobile) {
        ApiRequests.sendSmsCode(activity, mobile, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                // startSending runs when the request starts. The error and finish callbacks both
                // call resetSending, each guarded against a null view.
                sendSmsView.startSending();
            }

            @Override
            public void onSuccess(BaseActModel model) {

            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {
                if (sendSmsView != null) {
                    sendSmsView.resetSending();
                }
            }

            @Override
            public void onFinish() {
                if (sendSmsView != null) {
                    sendSmsView.resetSending();
                }
            }
        });
    }

    private void submit() {
        // The checks run in a fixed order and stop at the first failure with one toast: old
        // password, new password, confirmation, match, then SMS code.
        String oldPwdStr = oldPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwdStr)) {
            showToast(getString(R.string.input_your_old_pwd));
            return;
        }
        String pwdStr = newPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr)) {
            showToast(getString(R.string.input_password));
            return;
        }
        String pwdAgainStr = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdAgainStr)) {
            showToast(getString(R.string.input_password_again));
            return;
        }
        // Compared after trimming, so "abc " and "abc" count as equal, and the trimmed value is
        // what gets sent.
        if (!pwdStr.equals(pwdAgainStr)) {
            showToast(getString(R.string.input_password_diff));
            return;
        }
        String smsCode = smsEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            showToast(getString(R.string.input_verify));
            return;
        }

        updatePwd(oldPwdStr, pwdStr, smsCode);
    }

    /**
     * password is final because the anonymous callback reads it after the request succeeds.
     */
    private void updatePwd(String oldPwd, final String password, String smsCode) {
        ApiRequests.editPassword(activity, oldPwd, password, smsCode, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {

            }

            @Override
            public void onSuccess(BaseActModel model) {
                // The local record is reloaded and saved with the new password in encrypted form,
                // so the stored copy matches what was sent. The activity closes only after this
                // write.
                LocalUserModelDao userModelDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                LocalUserModel localUser = userModelDao.queryBuilder().build().unique();
                localUser.setPwd(AESUtil.encrypt(password));
                userModelDao.update(localUser);
                finish();
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
