// Stand-in for the WeChat OpenSDK's IWXAPI (billing; WeChat can't be had here).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** false: the request did not reach WeChat, so no payment follows. */
    boolean sendReq(PayReq req);

    /** Hands WeChat's answer in the intent to the handler; false if the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
