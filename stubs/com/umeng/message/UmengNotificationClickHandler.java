// Stand-in for Umeng push's UmengNotificationClickHandler (no push server can be had here): the app
// overrides dealWithCustomAction to open the screen a clicked message names.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
