/*
 * Shows the account balance and links to the detail list, recharge, bank cards and
 * payment-password screens. The wallet is fetched again on every onResume, so the balance is
 * refreshed each time the user comes back from one of those screens. The bank-card entry is shown
 * only when the server reports the bank-card flag as 1.
 */
package com.garreria.zjrapp.activity;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.WalletModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.view.TitleView;

public class MywalletActivity extends BaseActivity {
    private TitleView titleView;
    private TextView balanceText;
    private TextView rechargeText, updatePayPwdText, bankcardText;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_wallet;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        balanceText = (TextView) findViewById(R.id.txt_balance);
        rechargeText = (TextView) findViewById(R.id.txt_recharge);
        updatePayPwdText = (TextView) findViewById(R.id.txt_update_pay_pwd);
        bankcardText = (TextView) findViewById(R.id.txt_my_bankcard);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        titleView.setRightBtnTxt2(getString(R.string.look_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看明细
                IntentUtils.startActivity(activity, LookDeteilActivity.class);
            }
        });
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 充值
                IntentUtils.startActivity(activity, RechargeActivity.class);
            }
        });
        bankcardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的银行卡
                IntentUtils.startActivity(activity, BankcardListActivity.class);
            }
        });
        updatePayPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置支付密码
                IntentUtils.startActivity(activity, SetPayPwdActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Makes the title bar transparent, applies the reset left style and removes the divider.
        // This runs once, while the balance itself is loaded in onResume.
        titleView.setTransparentBar();
        titleView.resetLeftStyle();
        titleView.setDividerLine(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so a separate initial load is not needed.
        loadWallet();
    }

    /**
     * 加载资金信息
     */
    private void loadWallet() {
        ApiRequests.getWallet(activity, new ResultCallback<WalletModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(WalletModel result) {
                //账户余额
                balanceText.setText(PriceUtils.formatYuanString(result.getMoney()));
                // Any value other than 1 hides the bank-card entry. If a request fails, the views
                // keep their previous state because onError does nothing.
                if(1 == result.getIsopen_bankcard()){
                    bankcardText.setVisibility(View.VISIBLE);
                }else{
                    bankcardText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError volleyError, @Nullable WalletModel result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
