/*
 * Robolectric tests of the home feed that MainActivity shows through its HomeFragment. Each test
 * starts the activity, finds the fragment's RecyclerView and waits for the text "限时促销" before it
 * acts, because the list has none of the feed's rows until then. The tests click banner pages,
 * entrances, rows and the add button, and read the intent that each click starts. They also drive
 * the refresh layout's refresh and load-more callbacks, count the Timer threads across the
 * activity's lifecycle, and insert a bare HomeParentModel into the adapter. The home helper is
 * package-visible, so any test holding a MainActivity can reach the fragment.
 */
package com.garreria.zjrapp.fragment.main;

import static com.garreria.zjrapp.ShopSteps.find;
import static com.garreria.zjrapp.ShopSteps.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.activity.LoginActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.activity.PromotionListActivity;
import com.garreria.zjrapp.activity.WebActivity;
import com.garreria.zjrapp.adapter.HomeAdapter;
import com.garreria.zjrapp.model.HomeParentModel;
import com.garreria.zjrapp.view.countdownview.CountdownView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class HomeFragmentTest extends AppTestCase {

    /**
     * Scans the activity's fragments for the first HomeFragment. It throws an AssertionError
     * rather than returning null, so a test fails at once when the home page was never added.
     */
    static HomeFragment home(MainActivity main) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home page");
    }

    @Test
    public void theFeedCountsDownThePromotionAndItsPartsOpenTheirScreens() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = home(main).getView().findViewById(R.id.recycleview);
        waitUntil(() -> texts(list).contains("限时促销"));

        // the countdown: the promotion ends 72 hours after the server started (expire_time in seconds)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The countdown text is split at ":" and its first field is read as the hours. For
        // example, "71:59:58" gives 71 and passes, while a countdown shown as "00:12:30" fails the
        // lower bound.
        String left = ((CountdownView) list.findViewById(R.id.countdownView)).getText().toString();
        int hours = Integer.parseInt(left.split(":")[0]);
        assertTrue(left, hours >= 1 && hours < 72);

        // the first banner opens its goods, the second its page
        Banner banner = ((HomeAdapter) list.getAdapter()).getBanner();
        // The banner's first child is taken as the group that holds its pages, and its children 0
        // and 1 are the first and second banner items.
        ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        pages.getChildAt(0).performClick();
        // getNextStartedActivity consumes the recorded intent, so each later call reads only the
        // intent started by the click just before it.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id and type extras are compared as strings, so the numbers must be passed as String
        // extras.
        assertEquals("4", detail.getStringExtra("intent_key_id"));
        assertEquals("401", detail.getStringExtra("intent_key_type"));
        pages.getChildAt(1).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the promotion entrance opens the promotion list without a login
        tapItem(find(list, "限时促销"));
        assertEquals(PromotionListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a recommendation further down opens its goods
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> texts(list).contains("菠菜"));
        // find gives the view that shows the text. The loop below climbs the parents up to the
        // RecyclerView's direct child, which is the whole row that carries the click handler.
        View row = find(list, "菠菜");
        while (row.getParent() != list) row = (View) row.getParent();
        // its name, price and "+" show within the screen
        for (int id : new int[] {R.id.txt_name, R.id.txt_current_price, R.id.img_add}) {
            View shown = row.findViewById(id);
            int[] at = new int[2];
            shown.getLocationOnScreen(at);
            // A view passes when it has a nonzero width and its right edge, screen x plus width,
            // stays within the decor view. For example, x 600 and width 100 on a 720-wide window
            // ends at 700 and passes, but width 150 ends at 750 and fails.
            assertTrue(shown.getWidth() > 0 && at[0] + shown.getWidth() <= main.getWindow().getDecorView().getWidth());
        }
        row.performClick();
        // Only the goods id "2" is checked here, not the class of the screen that opens.
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("intent_key_id"));
    }

    @Test
    public void pullingRefreshesWithoutRepeatsAndTheLastPageLoadsNoMore() {
        MainActivity main = start(MainActivity.class, new Intent());
        HomeFragment home = home(main);
        RecyclerView list = home.getView().findViewById(R.id.recycleview);
        waitUntil(() -> texts(list).contains("限时促销"));
        // The row count after the first load is the baseline. A refresh that appended rows instead
        // of replacing them would raise it.
        int rows = ((HomeAdapter) list.getAdapter()).getItemCount();

        BGARefreshLayout refresh = home.getView().findViewById(R.id.refreshlayout);
        refresh.beginRefreshing();
        // beginRefreshing runs the fragment's refresh, and the wait ends once the layout is back
        // in its IDLE state.
        waitUntil(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertEquals(rows, ((HomeAdapter) list.getAdapter()).getItemCount());
        // all 7 recommendations fit on page 1 of 1: loading more asks for nothing
        assertFalse(home.onBGARefreshLayoutBeginLoadingMore(refresh));
        // The row count must be unchanged after loading more returned false.
        assertEquals(rows, ((HomeAdapter) list.getAdapter()).getItemCount());
    }

    @Test
    public void theCountdownsTimerEndsWithTheHomeScreen() {
        // Takes a snapshot of the live threads before the activity exists, so only threads started
        // after this point are counted below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The controller is kept so that the test can drive this activity through pause, stop and
        // destroy later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        RecyclerView list = home(screen.get()).getView().findViewById(R.id.recycleview);
        waitUntil(() -> texts(list).contains("限时促销"));
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        // java.util.Timer names its threads "Timer-" followed by a number, so only timer threads
        // started since the snapshot remain, and at least one must exist.
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertFalse(timers.isEmpty());
        screen.pause().stop().destroy();
        // After destroy, the test waits until none of those timer threads is still alive.
        waitUntil(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void aRowOfNoKnownTypeShowsEmptyAmongTheOthers() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = home(main).getView().findViewById(R.id.recycleview);
        waitUntil(() -> texts(list).contains("限时促销"));
        ((HomeAdapter) list.getAdapter()).insertModel(new HomeParentModel(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(list).contains("限时促销"));
    }

    @Test
    public void thePlusAsksAGuestToLogInAndAddsForAUserWithTheTabShowingTheCount() {
        MainActivity guest = start(MainActivity.class, new Intent());
        RecyclerView guestList = home(guest).getView().findViewById(R.id.recycleview);
        waitUntil(() -> texts(guestList).contains("限时促销"));
        // findViewById on the list returns the first matching view among its children, so this
        // clicks the add button of the first goods laid out.
        guestList.findViewById(R.id.ll_add_cart).performClick();
        // peekNextStartedActivity leaves the intent recorded, so the next line can still consume
        // it.
        waitUntil(() -> shadowOf(guest).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A fresh account is logged in, and a new MainActivity is started so that its home page is
        // built for that user.
        loginNewUser();
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = home(main).getView().findViewById(R.id.recycleview);
        waitUntil(() -> texts(list).contains("限时促销"));
        list.findViewById(R.id.ll_add_cart).performClick();
        // After one add, the main activity's cart badge must read "1".
        waitUntil(() -> "1".equals(main.getCartMsgView().getText().toString()));
    }
}
