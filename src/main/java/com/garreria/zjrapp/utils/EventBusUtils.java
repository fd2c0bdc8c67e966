/*
 * Thin wrappers over the default EventBus in which every event is a Bundle tagged with a type
 * string, so subscribers tell events apart by that string rather than by class.
 */
package com.garreria.zjrapp.utils;

import android.content.Context;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /**
     * 在Activity或者Service中调用，注册事件
     */
    public static void registerEventBus(Context context) {
        // EventBus rejects a subscriber whose class has no @Subscribe methods; pair each call with
        // unregisterEventBus.
        EventBus.getDefault().register(context);
    }

    /*
     * 在Activity或者Service中调用，取消注册事件
     */
    public static void unregisterEventBus(Context context) {
        EventBus.getDefault().unregister(context);
    }

    /**
     * 使用方法：发送消息
     *
     * @param b bundle isn't null
     */
    public static void postEvent(Bundle b) {
        EventBus.getDefault().post(b);
    }

    /**
     * 创建带事件类型的Bundle
     */
    public static Bundle createEventBundle(String methodDesc) {
        Bundle b = new Bundle();
        // Subscribers read the type back from the "intent_key_event_type" key.
        b.putString("intent_key_event_type", methodDesc);
        return b;
    }
}
