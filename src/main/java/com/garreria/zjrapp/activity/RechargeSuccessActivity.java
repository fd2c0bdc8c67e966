/*
 * Shows a fixed top-up result page that reads no intent data and loads nothing. The title's back
 * arrow and the complete button are its only actions, and both close the page.
 */
package com.garreria.zjrapp.activity;

import android.view.View;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.view.TitleView;

public class RechargeSuccessActivity extends BaseActivity {

    private TitleView titleView;
    private TextView txtComplete;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_recharge_success;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        txtComplete = (TextView) findViewById(R.id.txt_complete);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        txtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is passed back to the caller; closing simply pops this page.
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
