/*
 * Collects a phone number, SMS code, password entered twice and a referrer, then registers the
 * user under a city picked from a list loaded at start. Four watcher flags keep the register
 * button clickable only while the four required fields are non-empty. doRegist then checks every
 * field, including the referrer, and that the passwords match, before opening the city picker.
 * Picking a city calls regist, whose success posts a regist_success event carrying phone and
 * password and closes the screen.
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
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.CityModel;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.SendSmsView;
import com.garreria.zjrapp.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity {

    private TitleView titleView;
    private EditText etPhone;
    private EditText etPwd;
    private EditText etPwdAgain;
    private EditText etSms;
    private SendSmsView sendSmsView;
    private EditText etRecommendMan;
    private TextView txtRegist;

    /**
     * Each flag is true while its field holds at least one character, and updateRegistButton needs
     * all four. The referrer field has no flag, so it is only checked on click.
     */
    private boolean phoneFilled;
    private boolean smsFilled;
    private boolean pwdFilled;
    private boolean pwdAgainFilled;

    /**
     * Parallel lists: cityNames feeds the picker, and the picked position indexes cityList for the
     * id. Both must be cleared and filled together, as loadCityList does.
     */
    private List<CityModel.ListBean> cityList = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_regist;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etSms = (EditText) findViewById(R.id.et_sms);
        sendSmsView = (SendSmsView) findViewById(R.id.txt_send_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwdAgain = (EditText) findViewById(R.id.et_pwd_again);
        etRecommendMan = (EditText) findViewById(R.id.et_recommend_man);
        txtRegist = (TextView) findViewById(R.id.txt_regist);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The length check counts spaces while doRegist trims. So a field of only spaces
                // enables the button but fails with a toast on click. Clearing the field sets the
                // flag false and greys the button.
                if (charSequence != null && charSequence.length() > 0) {
                    phoneFilled = true;
                } else {
                    phoneFilled = false;
                }
                updateRegistButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null && charSequence.length() > 0) {
                    smsFilled = true;
                } else {
                    smsFilled = false;
                }
                updateRegistButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null && charSequence.length() > 0) {
                    pwdFilled = true;
                } else {
                    pwdFilled = false;
                }
                updateRegistButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null && charSequence.length() > 0) {
                    pwdAgainFilled = true;
                } else {
                    pwdAgainFilled = false;
                }
                updateRegistButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        sendSmsView.setOnSendSmsListener(new SendSmsView.SendSmsListener() {
            @Override
            public void onSendSms() {
                String phone = etPhone.getText().toString().trim();
                // An empty phone gets a toast and no request, so the countdown does not start.
                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.input_phone));
                } else {
                    sendSms(phone);
                }
            }

            @Override
            public void onSendSmsStop() {

            }
        });
        txtRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegist();
            }
        });
    }

    /**
     * Clickability, text colour and background always switch together, giving a green or a grey
     * look.
     */
    private void updateRegistButton() {
        if (phoneFilled && smsFilled && pwdFilled && pwdAgainFilled) {
            txtRegist.setClickable(true);
            txtRegist.setTextColor(getResources().getColor(R.color.white));
            txtRegist.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
        } else {
            txtRegist.setClickable(false);
            txtRegist.setTextColor(getResources().getColor(R.color.color_666666));
            txtRegist.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops the reference. The error callback in sendSms checks for
        // null because it can still run after this.
        if (sendSmsView != null) {
            sendSmsView.stopCountDown();
            sendSmsView = null;
        }
    }

    @Override
    protected void initData() {
        // Starts unclickable because no watcher has fired yet. The city list loads while the user
        // types.
        txtRegist.setClickable(false);
        loadCityList();
        showKeyboardDelayed();
    }

    /**
     * Posts the keyboard request on a main-thread Handler 200 ms later.
     */
    private void showKeyboardDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPhone, 0);
            }
        }, 200);
    }

    private void sendSms(String phone) {
        ApiRequests.sendTypedSmsCode(activity, phone, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                // The countdown starts when the request begins; only an error stops it early.
                sendSmsView.startCountDown();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(BaseActModel model) {

            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {
                if (sendSmsView != null) {
                    sendSmsView.stopCountDown();
                }
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with its own toast: phone,
     * password, repeat, match, SMS code, then referrer. For example, passwords "abc" and "abd"
     * show input_password_diff even when the SMS field is empty. Registration is only sent after a
     * city is picked.
     */
    private void doRegist() {
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.input_phone));
            return;
        }
        final String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.input_password));
            return;
        }
        String pwdAgain = etPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(pwdAgain)) {
            showToast(getString(R.string.input_password_again));
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            showToast(getString(R.string.input_password_diff));
            return;
        }
        final String sms = etSms.getText().toString().trim();
        if (TextUtils.isEmpty(sms)) {
            showToast(getString(R.string.input_verify));
            return;
        }
        final String recommend = etRecommendMan.getText().toString().trim();
        if (TextUtils.isEmpty(recommend)) {
            showToast(getString(R.string.input_recommendMan));
            return;
        }
        DialogUtils.showCityPicker(activity, cityNames, new CommonDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(CommonDialog dialog, String item, int position) {
                // If the city list failed to load and the position is out of range, get throws.
                // The exception is only printed, so no registration is sent.
                try {
                    CityModel.ListBean cityBean = cityList.get(position);
                    regist(phone, pwd, sms, recommend, cityBean.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the registration with the picked city's id. On success, listeners of regist_success
     * get the phone and password before this screen finishes. On error only the loading view
     * closes.
     */
    private void regist(final String phone, final String pwd, String sms, String recommend, int cityId) {
        ApiRequests.register(activity, phone, pwd, sms, recommend, cityId, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseActModel model) {
                dismissLoading();
                Bundle bundle = EventBusUtils.createEventBundle("regist_success");
                bundle.putString("phone", phone);
                bundle.putString("pwd", pwd);
                EventBusUtils.postEvent(bundle);
                finish();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {
                dismissLoading();
            }
        });
    }

    /**
     * Replaces both city lists from the reply. A missing or empty list leaves both empty, so the
     * picker has nothing to offer, and an error leaves them as they were.
     */
    private void loadCityList() {
        ApiRequests.getCityList(activity, new ResultCallback<CityModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(CityModel model) {
                List<CityModel.ListBean> list = model.getList();
                cityList.clear();
                cityNames.clear();
                if (list != null && list.size() > 0) {
                    cityList.addAll(list);
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        CityModel.ListBean item = list.get(i);
                        cityNames.add(item.getCity_name());
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable CityModel model) {

            }
        });
    }
}
