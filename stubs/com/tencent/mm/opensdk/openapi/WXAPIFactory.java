// Stand-in for the WeChat OpenSDK's WXAPIFactory (billing; WeChat can't be had here): there is no
// WeChat app, so sendReq answers as WeChat would after the payer left it unpaid: it opens the app's
// <package>.wxapi.WXPayEntryActivity with errCode -2 (cancelled) in the intent. Only a test's own
// call to setNextPaid makes the next answer errCode 0 (paid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "wxapi_resp_err_code";
    private static boolean nextPaid;
    private static PayReq lastReq;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastReq = req;
                boolean paid = takePaid();
                if (registeredAppId == null || !registeredAppId.equals(req.appId)) return false;
                String entry = context.getPackageName() + ".wxapi.WXPayEntryActivity";
                context.startActivity(new Intent().setClassName(context, entry).putExtra(ERR_CODE, paid ? 0 : -2));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** Test hook: the next sendReq only is answered paid. */
    public static synchronized void setNextPaid() {
        nextPaid = true;
    }

    /** Test hook: the last request the app sent. */
    public static synchronized PayReq getLastReq() {
        return lastReq;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }
}
