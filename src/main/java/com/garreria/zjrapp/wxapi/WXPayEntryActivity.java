package com.garreria.zjrapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garreria.zjrapp.config.App;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the answer to a payment. Paid (errCode 0) is posted as the
 * "pay_success_wechat" event to the pay and recharge screens; any other answer shows that the
 * payment failed. The screen then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads WeChat's answer from the launching intent and calls onReq or onResp
        // here.
        WXAPIFactory.createWXAPI(this, App.WX_APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only 0 is success; every other code, a user cancel included, shows the failure.
        if (resp.errCode == 0) {
            EventBusUtils.postEvent(EventBusUtils.createEventBundle("pay_success_wechat"));
        } else {
            ToastUtil.postToast(this, "支付失败");
        }
        // Closes in both cases; the screen has no layout of its own.
        finish();
    }
}
