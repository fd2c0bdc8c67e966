// Stand-in for the WeChat OpenSDK's BaseReq (billing; WeChat can't be had here): a request WeChat hands to the app.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}
