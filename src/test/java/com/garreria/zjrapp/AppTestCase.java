package com.garreria.zjrapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.RequestManager;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.manager.ActivityStack;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.model.UserModel;
import com.garreria.zjrapp.utils.ClickUtil;
import com.garreria.zjrapp.utils.PrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import shopserver.ShopServer;

/**
 * Base of the tests: the shop server stand-in behind the app (one per JVM, on a free loopback port, through the
 * app's one setting zjr.api.base), a guest user row at the start of each test, and waiting for the server's replies
 * on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        // One server per JVM: the static field outlives each test class, and port 0 lets the
        // system pick a free port.
        if (server == null) {
            server = ShopServer.start(0);
            // Set before the class's tests run, so the app's first request already goes to this
            // server.
            System.setProperty("zjr.api.base", server.baseUrl());
        }
    }

    @Before
    public void guest() {
        // screens of earlier tests are finished but never destroyed: off the app's stack, so that none is "current"
        ActivityStack stack = ActivityStack.getInstance();
        // The loop ends only because onDestroyed takes each screen off the stack.
        while (!stack.isEmpty()) {
            Activity stale = stack.currentActivity();
            stale.finish();
            stack.onDestroyed(stale);
        }
        // nor may the services and screens they started be taken for this test's
        shadowOf(app()).clearStartedServices();
        shadowOf(app()).clearNextStartedActivities();
        // the user has let the app locate the device (LocationServiceTest asks for it)
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the start-up pop-up's "once a day" marks outlive a test here
        PrefUtil.putString(PrefUtil.KEY_TIME, "");
        PrefUtil.putString(PrefUtil.KEY_MD5_FILE, "");
        // nor may they still hear this test's events
        EventBus bus = EventBus.getDefault();
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            // The keys are copied first, as unregister removes from the very map being walked.
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
                bus.unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the double-tap guard (ClickUtil) remembers the last tap, but each test's clock starts again
        while (ClickUtil.isFastClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalUserModelDao dao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
        // Each test starts with exactly one local user row, a fresh LocalUserModel.
        dao.deleteAll();
        dao.insert(new LocalUserModel());
    }

    /** Runs the main looper until the condition holds: the app's replies arrive there from Volley's threads. */
    public static void waitUntil(BooleanSupplier done) {
        // 15 seconds at most. Each 10 ms pause lets Volley's threads deliver, and idle then runs
        // what they posted.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The requests the app has sent whose replies are not handled yet (those of earlier tests stay in it). */
    public static Set<Object> pending() {
        try {
            Field queue = RequestManager.class.getDeclaredField("requestQueue");
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            queue.setAccessible(true);
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue.get(RequestManager.getInstance(app())));
            // Volley's queue locks this set on itself while network threads change it; copying
            // under the same lock gives a stable snapshot.
            synchronized (requests) {
                return new HashSet<>(requests);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen shows this text. */
    public static void waitForText(Activity activity, String text) {
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The started activity the app asked for last, created and shown. */
    public static Activity next(Activity from) {
        // The intent is consumed, so a second call gives a different one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from);
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers a new account through the app's own requests (its SMS code read from the server's log), logs it in
     * through ApiRequests.login, which stores it in the local user row, and returns its phone. The password is
     * PASSWORD. Its city is 深圳 (235), or the one given.
     */
    public static String loginNewUser() {
        return loginNewUser(235);
    }

    public static String loginNewUser(int city) {
        // This is 139 plus eight digits: the run counter plus the last three digits of the epoch
        // second times 100000. Counter 1 at second ...123 gives 13912300001.
        String phone = String.format("139%08d", ++phones % 100000000 + (System.currentTimeMillis() / 1000) % 1000 * 100000);
        // The code is sent first so the server has one to hand out for register.
        call(new Reply<BaseActModel>() { }, r -> ApiRequests.sendTypedSmsCode(app(), phone, r));
        call(new Reply<BaseActModel>() { }, r -> ApiRequests.register(app(), phone, PASSWORD, server.lastSmsCode(phone), REFERRER, city, r));
        if (call(new Reply<UserModel>() { }, r -> ApiRequests.login(app(), phone, PASSWORD, r)) == null) {
            throw new AssertionError("login of " + phone + " failed");
        }
        return phone;
    }

    public static final String PASSWORD = "123456";
    /** The account the server seeds; new accounts name it as their referrer. */
    public static final String REFERRER = "13800000000";
    private static int phones;

    /** A callback that keeps the reply of a request a test makes; made as an anonymous subclass, whose type argument the app reads. */
    public static class Reply<T> extends ResultCallback<T> {
        public volatile boolean done;
        public T response;

        @Override
        public void onStart() {
        }

        @Override
        public void onError(VolleyError error, T response) {
            // A failure leaves response null, which call returns as the refusal.
            done = true;
        }

        @Override
        public void onSuccess(T response) {
            // response is set before done, so a waiter that sees done also sees the reply.
            this.response = response;
            done = true;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sends one of the app's requests and waits for its reply (null if it failed). The reply is an anonymous
     * subclass, as the app's own callbacks are: the request reads the model class from it.
     */
    public static <T> T call(Reply<T> reply, Consumer<Reply<T>> request) {
        request.accept(reply);
        waitUntil(() -> reply.done);
        return reply.response;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown views, in order, each on its own line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree; empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
