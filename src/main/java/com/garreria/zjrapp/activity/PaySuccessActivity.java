/*
 * Shows the paid amount for a finished order and offers buttons to open that order's detail or to
 * go to the home screen. Closing the screen in any way broadcasts pay_success_to_home_page,
 * because finish() is overridden.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.view.TitleView;

public class PaySuccessActivity extends BaseActivity {
    private TitleView titleView;
    private TextView moneyView;
    private TextView lookOrderView;
    private TextView homeView;
    private String orderId;
    private String amount;

    /**
     * Order id and amount travel as strings under intent_key_id and intent_key_data; the screen is
     * started through startActivityAsRoot.
     */
    public static void start(Context context, String orderId, String amount) {
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.intent_key_id), orderId);
        bundle.putString(context.getString(R.string.intent_key_data), amount);
        IntentUtils.startActivityAsRoot(context, PaySuccessActivity.class, bundle);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString(getString(R.string.intent_key_id));
            amount = bundle.getString(getString(R.string.intent_key_data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_success;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        moneyView = (TextView) findViewById(R.id.txt_pay_money);
        lookOrderView = (TextView) findViewById(R.id.txt_look_order);
        homeView = (TextView) findViewById(R.id.txt_to_homepage);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        lookOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(activity, orderId, true);
            }
        });
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivityAsRoot(activity, MainActivity.class);
            }
        });
    }

    /**
     * Posts the event after every finish, including the title bar back button and system back.
     */
    @Override
    public void finish() {
        super.finish();
        EventBusUtils.postEvent(EventBusUtils.createEventBundle("pay_success_to_home_page"));
    }

    @Override
    protected void initData() {
        // The amount is the string from the bundle, null if the launch had no extras, and is
        // formatted by PriceUtils.formatYuanString.
        moneyView.setText(PriceUtils.formatYuanString(amount));
    }
}
