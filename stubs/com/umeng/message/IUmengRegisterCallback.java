// Stand-in for Umeng push's IUmengRegisterCallback (no push server can be had here).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String message);
}
