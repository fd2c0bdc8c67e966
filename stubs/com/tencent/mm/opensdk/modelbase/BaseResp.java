// Stand-in for the WeChat OpenSDK's BaseResp (billing; WeChat can't be had here): WeChat's answer, 0 for paid.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
