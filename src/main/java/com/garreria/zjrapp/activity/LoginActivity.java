/*
 * Logs the user in with phone and password, then makes sure the single stored local user has a
 * city before closing. The login button is only enabled while both fields hold text, which the two
 * text watchers track through two flags. After a successful login, a city already on the account
 * is written into the local user record. Otherwise, the user picks one of the locally stored
 * cities and selectCity sends the choice to the server. The paths that close the screen go through
 * finishWithResult, which posts "login_success" with a flag saying whether a city still needs
 * choosing.
 */
package com.garreria.zjrapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.LocalCityModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.model.UserModel;
import com.garreria.zjrapp.utils.CityUtils;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.KeyboardLayout;
import com.garreria.zjrapp.view.SoftKeyboardAdjuster;
import com.garreria.zjrapp.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    private TitleView titleView;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private TextView loginButton;
    private TextView registText;
    private TextView forgetText;

    private ScrollView scrollView;
    private KeyboardLayout keyboardLayout;
    private ImageView logoImage;

    /**
     * Each flag is true while its field is non-empty, counted before trimming. updateLoginButton
     * needs both to be true.
     */
    private boolean phoneFilled, pwdFilled;


    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected void initView() {
        keyboardLayout = (KeyboardLayout) findViewById(R.id.main_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        titleView = (TitleView) findViewById(R.id.view_title);
        logoImage = (ImageView) findViewById(R.id.img_logo);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        loginButton = (TextView) findViewById(R.id.txt_login);
        registText = (TextView) findViewById(R.id.txt_regist);
        forgetText = (TextView) findViewById(R.id.txt_forget_pwd);
    }

    @Override
    protected void initListener() {

        // Hides the logo while the soft keyboard is up and shows it again when the keyboard
        // closes.
        setupKeyboardListener();
        titleView.setLeftBackClick();
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw length, so whitespace-only text still enables the button.
                // attemptLogin then trims the text and rejects it with a toast.
                if (s != null && s.length() > 0) {
                    phoneFilled = true;
                } else {
                    phoneFilled = false;
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    pwdFilled = true;
                } else {
                    pwdFilled = false;
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        registText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(activity, RegistActivity.class);
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(activity, ForgetPwdActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Starts unclickable because both fields are empty. The first edit to either field calls
        // updateLoginButton, which re-evaluates this.
        loginButton.setClickable(false);

        SpannableString ss = new SpannableString(getString(R.string.no_account_go_to_regist));
        // Colors the characters at indexes 5 and 6 of the string resource green (the end index 7
        // is exclusive). The string must be at least 7 characters long, or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(Color.rgb(103, 183, 0)), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        registText.setText(ss);

        showKeyboardDelayed();
    }

    private void showKeyboardDelayed() {
        // Asks for the phone field's keyboard 200 ms later, once the view is on screen. A request
        // made during setup can be ignored by the input method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(phoneEdit, 0);
            }
        }, 200);
    }

    /**
     * Both fields filled gives a clickable button with white text and the green selector.
     * Otherwise the button is unclickable, with gray text and a gray shape.
     */
    private void updateLoginButton() {
        if (phoneFilled && pwdFilled) {
            loginButton.setClickable(true);
            loginButton.setTextColor(getResources().getColor(R.color.white));
            loginButton.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
        } else {
            loginButton.setClickable(false);
            loginButton.setTextColor(getResources().getColor(R.color.color_666666));
            loginButton.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
        }
    }

    /**
     * Both values are trimmed before checking. An empty phone is reported first; an empty password
     * is only checked after that.
     */
    private void attemptLogin() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastWithAppContext(getString(R.string.input_phone));
            return;
        }

        String pwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToastWithAppContext(getString(R.string.input_password));
            return;
        }

        login(phone, pwd);
    }

    private void login(final String phone, final String pwd) {
        ApiRequests.login(activity, phone, pwd, new ResultCallback<UserModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(UserModel response) {
                if (response != null) {
                    // A nonzero city id is copied, together with its name and the province looked
                    // up from it, into the one local user row that unique() expects. The screen
                    // then finishes with false.
                    int cityId = response.getCity_id();
                    if (cityId != 0) {
                        LocalUserModelDao userModelDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                        LocalUserModel localUserModel = userModelDao.queryBuilder().build().unique();
                        localUserModel.setCityId(cityId);
                        localUserModel.setCityName(response.getCity_name());
                        localUserModel.setProviceId(CityUtils.getProvinceIdByCityId(cityId));
                        userModelDao.update(localUserModel);
                        finishWithResult(false);
                    } else {
                        // no city bound to the account yet: let the user pick one
                        final List<LocalCityModel> localCityModels = DaoManager.getInstance().getDaoSession().getLocalCityModelDao().queryBuilder().build().list();
                        // With no cities stored locally, there is nothing to pick from, so the
                        // screen finishes with true to signal that the city is still unset.
                        if (localCityModels != null && localCityModels.size() > 0) {
                            int count = localCityModels.size();
                            // Names are added in the same order as localCityModels, so the
                            // picker's position indexes straight back into that list.
                            ArrayList<String> cityNames = new ArrayList<String>();
                            for (int i = 0; i < count; i++) {
                                cityNames.add(localCityModels.get(i).getCity_name());
                            }
                            DialogUtils.showCityPicker(activity, cityNames, new CommonDialog.ItemSelectListener() {
                                @Override
                                public void onItemSelected(CommonDialog dialog, String item, int position) {
                                    // Any exception while reading the chosen city finishes with
                                    // true, so listeners know no city was set.
                                    try {
                                        LocalCityModel localCityModel = localCityModels.get(position);
                                        int cityId = localCityModel.getId();
                                        String cityName = localCityModel.getCity_name();
                                        int provinceId = localCityModel.getProviceId();
                                        selectCity(cityId, cityName, provinceId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finishWithResult(true);
                                    }
                                }
                            });
                        } else {
                            finishWithResult(true);
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable UserModel response) {
            }
        });
    }

    public void finishWithResult(boolean isSelectCity) {
        // The boolean under the intent_set_city_id key is true when the user still has no city,
        // and false once one has been stored.
        Bundle bundle = EventBusUtils.createEventBundle("login_success");
        bundle.putBoolean(getString(R.string.intent_set_city_id), isSelectCity);
        EventBusUtils.postEvent(bundle);
        finish();
    }

    @Override
    public void handleEvent(String eventName, Bundle bundle) {
        // After a registration event, fills both fields with the new phone and password and logs
        // in at once. This skips the trim and empty checks that attemptLogin performs.
        if ("regist_success".equals(eventName)) {
            String phone = bundle.getString("phone");
            String pwd = bundle.getString("pwd");
            phoneEdit.setText(phone);
            pwdEdit.setText(pwd);
            login(phone, pwd);
        }
    }

    private void selectCity(final int cityId, final String cityName, final int proviceId) {
        // Shows a loading state while the city is sent. On success, the choice is stored in the
        // local user row; on error, the screen finishes with true.
        ApiRequests.updateCity(activity, cityId, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseActModel response) {
                dismissLoading();
                LocalUserModelDao userModelDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                LocalUserModel localUserModel = userModelDao.queryBuilder().build().unique();
                localUserModel.setCityId(cityId);
                localUserModel.setCityName(cityName);
                localUserModel.setProviceId(proviceId);
                userModelDao.update(localUserModel);
                finishWithResult(false);
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel response) {
                dismissLoading();
                finishWithResult(true);
            }
        });
    }

    public void setupKeyboardListener() {
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                Log.e("onKeyboardStateChanged", "isActive:" + isActive + " keyboardHeight:" + keyboardHeight);
                // isActive is true while the soft keyboard is shown.
                if (isActive) {
                    logoImage.setVisibility(View.GONE);
                } else {
                    logoImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void scrollToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getBottom() + SoftKeyboardAdjuster.getStatusBarHeight(LoginActivity.this));
            }
        }, 100);
    }
}
