/*
 * Confirmation screen opened after a goods comment is sent; it reads no extras and loads no data,
 * and both the title back button and the complete text simply close it.
 */
package com.garreria.zjrapp.activity;

import android.view.View;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.view.TitleView;

/**
 * 评论成功页面
 */
public class CommendSuccessActivity extends BaseActivity {

    private TitleView titleView;
    private TextView completeText;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_commend_success;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        completeText = (TextView) findViewById(R.id.txt_complete);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();

        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
