/*
 * Settings screen with a push toggle saved in preferences and applied to PushManager, links to the
 * login and payment password screens, a manual update check through AppUpgradeService, the app
 * version and logout. Logout asks for confirmation and calls the server. Only on success does it
 * reset the local user table to a guest row that keeps the city data, post a logout event and
 * close.
 */
package com.garreria.zjrapp.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.manager.PushManager;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.service.AppUpgradeService;
import com.garreria.zjrapp.utils.AppInfoUtil;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.PrefUtil;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.TitleView;

/**
 * 设置：消息推送开关、修改登录密码、支付密码、检查更新、退出登录
 */
public class SettingActivity extends BaseActivity {

    private TitleView titleView;
    private CheckBox pushBox;
    private TextView updatePwdText;
    private TextView payPwdText;
    private View checkUpdateLayout;
    private TextView versionText;
    private TextView logoutText;

    @Override
    protected void initParams() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        pushBox = (CheckBox) findViewById(R.id.ck_push);
        updatePwdText = (TextView) findViewById(R.id.txt_update_pwd);
        payPwdText = (TextView) findViewById(R.id.txt_pay_pwd);
        checkUpdateLayout = findViewById(R.id.rl_check_update);
        versionText = (TextView) findViewById(R.id.txt_version);
        logoutText = (TextView) findViewById(R.id.txt_logout);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        updatePwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(activity, UpdatePwdActivity.class);
            }
        });
        payPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(activity, SetPayPwdActivity.class);
            }
        });
        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手动检查更新：startType 1 会提示"正在检测新版本"和"当前已是最新版本"
                Intent intent = new Intent(activity, AppUpgradeService.class);
                intent.putExtra(AppUpgradeService.EXTRA_START_TYPE, 1);
                startService(intent);
            }
        });
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout runs only from onConfirm, so dismissing the dialog leaves the user logged
                // in.
                DialogUtils.showConfirmDialog(activity, "", getString(R.string.setting_logout_tip), "", null, "", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        logout();
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Defaults to true when the preference was never written, so push shows as on for a new
        // install.
        pushBox.setChecked(PrefUtil.getBooleanOrDefault(PrefUtil.KEY_NOTIFICATION, true));
        // 监听在设置初始状态之后注册，初始化时不会触发推送开关
        pushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is stored in preferences, which this screen reads when it next
                // opens, and is also passed to PushManager.
                PrefUtil.putBoolean(PrefUtil.KEY_NOTIFICATION, isChecked);
                PushManager.setPushEnabled(isChecked);
            }
        });
        // The version name is shown with a "V" prefix.
        versionText.setText("V" + AppInfoUtil.getVersionName());
    }

    private void logout() {
        // Loading is shown during the request; on error the local data is left untouched and the
        // user stays logged in.
        ApiRequests.logout(activity, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseActModel model) {
                dismissLoading();
                // 与登录超时的处理相同：本地只保留城市信息，取消推送别名
                LocalUserModelDao userModelDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                LocalUserModel localUser = userModelDao.queryBuilder().build().unique();
                // A fresh guest row. When a user existed it copies only the city id, city name and
                // province id; with no user it stays empty.
                LocalUserModel guest = new LocalUserModel();
                if (localUser != null) {
                    guest.setCityId(localUser.getCityId());
                    guest.setCityName(localUser.getCityName());
                    guest.setProviceId(localUser.getProviceId());
                    // The push alias is removed using the stored phone number.
                    PushManager.removeAlias(localUser.getPhone());
                }
                // deleteAll before the insert leaves the table holding just this guest row.
                userModelDao.deleteAll();
                userModelDao.insert(guest);
                // Posts an event named logout_success for other screens before this one closes.
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("logout_success"));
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
