/*
 * Edits one short text field of the user profile, either the nickname or the shop name, chosen by
 * the type extra. initData sets the hint and title for that type, fills in the current text with
 * the cursor at its end, and opens the keyboard after a short delay. The save button trims the
 * input, rejects more than 15 characters, and sends the text in the matching slot of editUserInfo.
 * On success it posts update_user_info and closes.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.TitleView;

public class UpdateTextInfoActivity extends BaseActivity {

    private TitleView titleView;
    private EditText editText;

    private String text;//文字信息
    /**
     * Only "nickname" and "shopname" are handled. Any other value leaves the default hint and
     * title, and save then sends nothing.
     */
    private String type;//类型 nickname(昵称)、shopname(店铺名称)

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            text = bundle.getString(getString(R.string.intent_key_data));
            type = bundle.getString(getString(R.string.intent_key_type));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_update_text_info;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        editText = (EditText) findViewById(R.id.et);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        titleView.setRightBtnTxt2(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // Empty or all-space input is ignored without a message. The 15-character limit
                // counts the characters of the trimmed text.
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 15) {
                        ToastUtil.postToast(activity, "最多15字");
                        return;
                    }

                    if ("nickname".equals(type)) {//昵称
                        saveInfo("", content);
                    } else if ("shopname".equals(type)) {//店铺名称
                        saveInfo(content, "");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        if ("nickname".equals(type)) {//昵称
            editText.setHint("请输入昵称");
            titleView.setTitle("昵称");
        } else if ("shopname".equals(type)) {//店铺名称
            editText.setHint("请输入店铺名称");
            titleView.setTitle("店铺名称");
        }

        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            // Puts the cursor after the existing text, so typing adds to the end rather than at
            // the start.
            editText.setSelection(text.length());
        }

        showSoftKeyboard();
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyboard() {
        // The Handler is created on the main thread, so the Runnable runs there. The 200 ms delay
        // gives the field time to attach and take focus, since a showSoftInput call made before
        // then can be ignored.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    private void saveInfo(String businessname, String username) {
        // businessname goes in the second slot and username in the fifth. The slot not being
        // edited is passed as an empty string, as are the remaining fields.
        ApiRequests.editUserInfo(activity, "", businessname, "", username, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseActModel model) {
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("update_user_info"));//更新个人信息事件
                finish();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
