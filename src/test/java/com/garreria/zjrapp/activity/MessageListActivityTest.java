/*
 * Covers the message list and the push click handler. A new user gets one welcome message; tapping
 * its row opens the coupon list, and its delete button removes it from the screen and from the
 * server. click builds a UMessage with a custom payload and passes it to the handler held by
 * PushManager's agent. It returns the intent started, so each payload type is checked by the
 * screen it names. The paging test makes messages through ten bank payments, then checks that
 * loading more still works after the no-more hint and a refresh.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.bankPays;
import static com.garreria.zjrapp.ShopSteps.bindCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.manager.PushManager;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.MsgModel;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Set;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/** The message list (J30) and the screens a clicked push message opens. */
public class MessageListActivityTest extends AppTestCase {


    @Test
    public void aMessageOpensByItsTypeAndIsDeleted() {
        loginNewUser();
        Activity messages = start(MessageListActivity.class, new Intent());
        ListView list = (ListView) messages.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getChildAt(0);
        assertTrue(texts(row).contains("欢迎加入"));
        // the welcome message hands out coupons: a tap opens them, even at the row's right end over its covered 删除
        Set<Object> earlier = pending();
        // The tap lands 5 pixels inside the row's right edge. The coupon list is started anyway,
        // and the row stays listed.
        tap(row.findViewById(R.id.swipelayour), row.getWidth() - 5);
        assertEquals(CouponListActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // Waits until the requests the tap queued have finished, so the count is checked after
        // them.
        waitUntil(() -> earlier.containsAll(pending()));
        assertEquals(1, list.getAdapter().getCount());

        row.findViewById(R.id.txt_delete).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        // firstMessage asks the server directly, so null shows the deletion reached it.
        assertNull(firstMessage());
    }

    @Test
    public void aClickedPushOpensTheScreenItsTypeNames() {
        // As a guest, a delivery push opens the main screen. After login it opens the order detail
        // with the payload's id.
        assertEquals(MainActivity.class.getName(), click("{\"type\":\"delivery\",\"id\":\"7\"}").getComponent().getClassName());
        loginNewUser();
        Intent order = click("{\"type\":\"delivery\",\"id\":\"7\"}");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("7", order.getStringExtra(app().getString(R.string.intent_key_id)));
        assertEquals(CouponListActivity.class.getName(), click("{\"type\":\"send_coupons\"}").getComponent().getClassName());
        assertEquals(LookDeteilActivity.class.getName(), click("{\"type\":\"charge\"}").getComponent().getClassName());
        // A null payload, an empty object, an unknown type and text that is not JSON all fall back
        // to the message list.
        for (String other : new String[] {null, "{}", "{\"type\":\"other\"}", "not json"}) {
            assertEquals(MessageListActivity.class.getName(), click(other).getComponent().getClassName());
        }
        // The jump_page url is loaded by WebActivity exactly as given.
        Intent page = click("{\"type\":\"jump_page\",\"url\":\"" + server.baseUrl() + "doc/about\"}");
        Activity web = start(WebActivity.class, page);
        ShadowWebView shadow = shadowOf((WebView) web.findViewById(R.id.webview));
        assertEquals(server.baseUrl() + "doc/about", shadow.getLastLoadedUrl());
    }

    @Test
    public void anEditorPushShowsTheMessageItNames() {
        loginNewUser();
        MsgModel.ListBean welcome = firstMessage();
        // The jump_editor payload carries a message id. The web screen loads that message's
        // content as HTML data, not as a URL.
        Activity web = start(WebActivity.class, click("{\"type\":\"jump_editor\",\"id\":\"" + welcome.getMid() + "\"}"));
        waitForText(web, "欢迎加入");
        String html = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("新人优惠券"));
    }

    @Test
    public void afterTheNoMoreHintARefreshedListStillLoadsPageByPage() {
        BankCardModel card = bindCard(loginNewUser());
        for (int i = 0; i < 10; i++) {
            // The ten payments make the list longer than one page of 10.
            bankPays(card, "", "", "1");
        }
        Activity messages = start(MessageListActivity.class, new Intent());
        ListView list = (ListView) messages.findViewById(R.id.listview);
        BGARefreshLayout refresh = (BGARefreshLayout) messages.findViewById(R.id.refreshlayout);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        idle();
        refresh.beginLoadingMore();
        waitUntil(() -> list.getAdapter().getCount() > 10);
        idle();
        refresh.beginLoadingMore();
        idle();
        assertEquals("没有更多了", lastToast());

        // After the no-more hint, a refresh reloads page 1 with 10 rows, and load-more must start
        // again, so isLoadingMore is true.
        refresh.beginRefreshing();
        waitUntil(() -> list.getAdapter().getCount() == 10);
        idle();
        refresh.beginLoadingMore();
        assertTrue(refresh.isLoadingMore());
        waitUntil(() -> list.getAdapter().getCount() > 10);
    }

    /** The layout hides its loading footer a moment after a page lands. */
    private static void idle() {
        // Advances the main looper's clock by one second, running the delayed tasks that fall due
        // in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Hands a push message with this payload to the handler the app registered, and returns what it started. */
    private static Intent click(String custom) {
        UMessage message = new UMessage();
        message.title = "消息";
        message.custom = custom;
        // dealWithCustomAction is called directly, as a tap on the notification would trigger it,
        // with the application context.
        PushManager.getPushAgent().getNotificationClickHandler().dealWithCustomAction(app(), message);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static MsgModel.ListBean firstMessage() {
        Reply<MsgModel> reply = new Reply<MsgModel>() {
        };
        ApiRequests.getMessageList(app(), 1, reply);
        waitUntil(() -> reply.done);
        // The server's list is null when there are no messages, and the method then returns null.
        // An empty non-null list would make get(0) throw.
        return reply.response.getList() == null ? null : reply.response.getList().get(0);
    }

    /** A finger's tap on the view, x from its left. */
    static void tap(View view, int x) {
        // Down and up share one down time, so they form a single gesture 50 ms long, at y 5. The
        // last argument to obtain is the meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
