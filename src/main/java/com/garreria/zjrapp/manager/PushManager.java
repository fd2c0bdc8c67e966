/*
 * Wraps a single, lazily created push agent. getPushAgent builds it on the first call and runs
 * init, which registers the device, applies the stored notification preference and installs the
 * message and click handlers. addAlias, removeAlias and setPushEnabled use the static agent
 * directly, so getPushAgent must have run first. The click handler routes a tapped notification:
 * it checks for a logged-in user, parses the message's custom JSON and starts the matching screen.
 */
package com.garreria.zjrapp.manager;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.CouponListActivity;
import com.garreria.zjrapp.activity.LookDeteilActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.activity.MessageListActivity;
import com.garreria.zjrapp.activity.OrderDetailActivity;
import com.garreria.zjrapp.activity.WebActivity;
import com.garreria.zjrapp.config.App;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.utils.PrefUtil;

import org.json.JSONObject;

public class PushManager {
    private static PushAgent pushAgent;

    public static PushAgent getPushAgent() {

        // init runs here on the first call only; later calls return the stored agent.
        if (pushAgent == null) {
            pushAgent = PushAgent.getInstance(App.getInstance());
            init();
        }

        return pushAgent;
    }

    /**
     * Requires pushAgent to be set, which getPushAgent does just before calling this.
     */
    public static void init() {
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LogUtils.logInfo("=========registrationId========" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }

        });
        pushAgent.setDisplayNotificationNumber(2);

        // Reads the saved notification switch, which defaults to enabled when the key has never
        // been written, so push starts on for a fresh install.
        setPushEnabled(PrefUtil.getBooleanOrDefault("notification", true));

        registerMessageHandler();

        registerClickHandler();
    }


    public static void addAlias(String alias) {
        // The alias is bound under the fixed type "user", and removeAlias passes the same type to
        // undo it. Success or failure is ignored.
        pushAgent.addAlias(alias, "user", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });

    }

    public static void removeAlias(String alias) {
        pushAgent.deleteAlias(alias, "user", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
    }


    public static void setPushEnabled(boolean enable) {

        // Each branch also sets sound, lights and vibrate together, to mode 0 when enabling and
        // mode 2 when disabling.
        if (enable) {
            pushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
            pushAgent.setNotificationPlaySound(0);//三种模式
            pushAgent.setNotificationPlayLights(0);
            pushAgent.setNotificationPlayVibrate(0);
        } else {
            pushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
            pushAgent.setNotificationPlaySound(2);//三种模式
            pushAgent.setNotificationPlayLights(2);
            pushAgent.setNotificationPlayVibrate(2);
        }

    }
    //-----------------------------Message Handler------------------


    private static void registerMessageHandler() {
        // Each override defers to the library's default handling; the notification path only adds
        // a log of the title, text and custom payload.
        pushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                LogUtils.logInfo("===1111==NotificationMessage>>>>>>" + msg.title + "====text====" + msg.text + "==custom==" + msg.custom);
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
            }


        });


    }

    private static void registerClickHandler() {
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The default custom-action handling runs first, and then this method builds and
                // starts its own intent.
                super.dealWithCustomAction(context, msg);
                LogUtils.logInfo("=33333===Click>>>>>>" + msg.title + "====text====" + msg.text + "==custom==" + msg.custom);


                Intent intent = new Intent();
                // NEW_TASK is needed because the given context need not be an activity, and
                // starting an activity from a non-activity context requires it. CLEAR_TOP clears
                // any activities above an existing instance of the target in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Not logged in: open the main screen
                if (TextUtils.isEmpty(DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique().getUid())) {
                    intent.setClass(context, MainActivity.class);
                } else {

                    // An empty custom payload opens the message list. The same happens below for a
                    // missing type, an unknown type or a parse error.
                    if (TextUtils.isEmpty(msg.custom)) {
                        intent.setClass(context, MessageListActivity.class);
                    } else {

                        try {
                            JSONObject jsonObject = new JSONObject(msg.custom);
                            // optString returns an empty string for absent keys, so a payload
                            // without "type" reaches the empty check and opens the message list.
                            String id = jsonObject.optString("id");
                            String type = jsonObject.optString("type");
                            String content = jsonObject.optString("content");
                            String title = jsonObject.optString("title");
                            String url = jsonObject.optString("url");

                            if (TextUtils.isEmpty(type)) {
                                intent.setClass(context, MessageListActivity.class);
                            } else {

                                Bundle mBundle = new Bundle();
                                // Example: custom {"type":"pay_success","id":"42"} puts "42" under
                                // the id key and opens the order detail screen; cancel_order,
                                // receive and delivery take the same path.
                                switch (type) {
                                    case "send_coupons":

                                        intent.setClass(context, CouponListActivity.class);

                                        break;

                                    case "jump_page":

                                        // jump_page passes the url field to the web screen, while
                                        // jump_editor below passes the id field to the same screen
                                        // under the id key.
                                        mBundle.putString(context.getString(R.string.intent_key_url), url);

                                        intent.putExtras(mBundle);

                                        intent.setClass(context, WebActivity.class);

                                        break;
                                    case "pay_success":
                                    case "cancel_order":
                                    case "receive":
                                    case "delivery":

                                        mBundle.putString(context.getString(R.string.intent_key_id), id);

                                        intent.putExtras(mBundle);

                                        intent.setClass(context, OrderDetailActivity.class);

                                        break;

                                    case "refund":
                                    case "slow_compen":
                                    case "charge":
                                    case "charge_give":


                                        // These four types open the detail screen with no extras.
                                        intent.setClass(context, LookDeteilActivity.class);

                                        break;


                                    case "jump_editor":
                                        mBundle.putString(context.getString(R.string.intent_key_id), id);

                                        intent.putExtras(mBundle);

                                        intent.setClass(context, WebActivity.class);


                                        break;

                                    default:
                                        intent.setClass(context, MessageListActivity.class);
                                        break;

                                }
                            }

                        } catch (Exception e) {
                            // A malformed payload throws from the JSONObject constructor and lands
                            // here, so it still opens the message list.
                            e.printStackTrace();
                            intent.setClass(context, MessageListActivity.class);
                        }


                    }
                }


                // Every path that reaches this line has set a target class, so the intent is
                // always explicit.
                context.startActivity(intent);


            }
        });
    }


}
