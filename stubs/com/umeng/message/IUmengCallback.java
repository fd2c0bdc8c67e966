// Stand-in for Umeng push's IUmengCallback (no push server can be had here).
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String message);
}
