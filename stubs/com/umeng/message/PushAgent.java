// Stand-in for Umeng push's PushAgent (Umeng's push servers can't be had here): register makes and
// keeps a device token on this device, enable/disable switch the showing of notifications, aliases
// are kept per type, and messages reach the app through the handlers it set (a test hands a UMessage
// to getMessageHandler() / getNotificationClickHandler()).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<String, Set<String>> aliases = new HashMap<>();
    private final ArrayDeque<Integer> shownIds = new ArrayDeque<>();
    private String deviceToken;
    private int displayNumber;
    private int nextId = 1;
    private int playSound;
    private int playLights;
    private int playVibrate;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    /** Makes this device's token once and keeps it; reports it to the callback. */
    public void register(IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            if (!prefs.edit().putString("device_token", token).commit()) {
                callback.onFailure("-1", "device token not stored");
                return;
            }
        }
        deviceToken = token;
        callback.onSuccess(token);
    }

    public String getRegistrationId() {
        return deviceToken == null ? "" : deviceToken;
    }

    /** How many notifications are shown at once; the oldest goes when another comes (0: no limit). */
    public void setDisplayNotificationNumber(int number) {
        displayNumber = number;
    }

    /**
     * Enable always succeeds here; Umeng push asks its server and may call onFailure. Disable
     * behaves the same way.
     */
    public void enable(IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", true).apply();
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", false).apply();
        callback.onSuccess();
    }

    /** Whether notification messages are shown (enable/disable). */
    public boolean isEnabled() {
        return prefs.getBoolean("enabled", true);
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        if (deviceToken == null) {
            callback.onMessage(false, "not registered");
            return;
        }
        Set<String> set = aliases.get(type);
        if (set == null) aliases.put(type, set = new HashSet<>());
        set.add(alias);
        callback.onMessage(true, "alias added");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        Set<String> set = aliases.get(type);
        boolean removed = set != null && set.remove(alias);
        callback.onMessage(removed, removed ? "alias deleted" : "no such alias");
    }

    /** The aliases kept under a type (a test reads them). */
    public Set<String> getAliases(String type) {
        Set<String> set = aliases.get(type);
        return set == null ? new HashSet<String>() : new HashSet<>(set);
    }

    /** 2 turns the sound off; other values leave it on. The same holds for lights and vibrate. */
    public void setNotificationPlaySound(int mode) {
        playSound = mode;
    }

    public void setNotificationPlayLights(int mode) {
        playLights = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        playVibrate = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    /**
     * Mode 0 counts as on here; in Umeng push it lets the server's setting for each message
     * decide.
     */
    int notificationDefaults() {
        return (playSound != 2 ? Notification.DEFAULT_SOUND : 0)
                | (playLights != 2 ? Notification.DEFAULT_LIGHTS : 0)
                | (playVibrate != 2 ? Notification.DEFAULT_VIBRATE : 0);
    }

    void show(Notification notification) {
        if (!isEnabled()) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (displayNumber > 0) {
            while (shownIds.size() >= displayNumber) manager.cancel(shownIds.removeFirst());
        }
        int id = nextId++;
        shownIds.addLast(id);
        manager.notify(id, notification);
    }
}
