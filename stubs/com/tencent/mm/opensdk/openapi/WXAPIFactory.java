// Stand-in for the WeChat OpenSDK's WXAPIFactory (billing; WeChat can't be had here): there is no
// WeChat app, so sendReq answers false and the payment stays unpaid. Only a test's own call to
// setNextPaid makes the next request count as paid: sendReq then answers true and runs the test's
// action on the main thread, as WeChat's result screen would report the payment.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static Runnable nextPaid;
    private static PayReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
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
                Runnable paid = takePaid();
                if (paid == null || registeredAppId == null || !registeredAppId.equals(req.appId)) return false;
                new Handler(Looper.getMainLooper()).post(paid);
                return true;
            }
        };
    }

    /** Test hook: the next sendReq counts as paid and runs whenPaid on the main thread. */
    public static synchronized void setNextPaid(Runnable whenPaid) {
        nextPaid = whenPaid;
    }

    /** Test hook: the last request the app sent. */
    public static synchronized PayReq getLastReq() {
        return lastReq;
    }

    private static synchronized Runnable takePaid() {
        Runnable paid = nextPaid;
        nextPaid = null;
        return paid;
    }
}
