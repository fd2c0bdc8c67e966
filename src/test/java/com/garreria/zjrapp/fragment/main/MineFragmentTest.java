/*
 * Tests of the Mine tab for a freshly logged-in user. Before each test, openMine logs in, starts
 * MainActivity, opens tab index 3 and waits until the page shows the user's name. The tests then
 * read the page's texts, click rows and check the next started intent or activity. The last test
 * drives RechargeActiveAdapter directly: it records insert notifications through an observer and
 * reads the laid-out rows through shown.
 */
package com.garreria.zjrapp.fragment.main;

import static com.garreria.zjrapp.ShopSteps.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.CollectionActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.activity.SettingActivityTest;
import com.garreria.zjrapp.adapter.RechargeActiveAdapter;
import com.garreria.zjrapp.model.MineModel;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Mine tab (J31), its dial rows (J42) and the favourites it opens (J41). */
public class MineFragmentTest extends AppTestCase {
    /**
     * The activity and the page root are both set in openMine, so every test can use them.
     */
    private MainActivity main;
    private View mine;

    @Before
    public void openMine() {
        String phone = loginNewUser();
        main = start(MainActivity.class, new Intent());
        openTab(main, 3);
        // The page root is the parent of the Mine title view, which SettingActivityTest's helper
        // finds. texts and findViewById search from this root.
        mine = (View) SettingActivityTest.mineTitle(main).getParent();
        // The shown name is "用户" followed by the phone from index 7 on. For example, "12345678901"
        // gives "8901".
        waitUntil(() -> texts(mine).contains("用户" + phone.substring(7)));
    }

    @Test
    public void theDashboardShowsTheAccountsBalanceCouponsLevelAndOffers() {
        String shown = texts(mine);
        assertTrue(shown, shown.contains("¥0.00"));
        assertTrue(shown, shown.contains("普通会员"));
        assertTrue(shown, shown.contains("充100元"));
        // A new account is expected to hold exactly one coupon.
        assertEquals("1", text(R.id.txt_coupon_num));
        // The badge on the wait-pay order entry is GONE, because a new account has no order
        // waiting for payment.
        assertEquals(View.GONE, mine.findViewById(R.id.order_wait_pay).findViewById(R.id.txt_num).getVisibility());
    }

    @Test
    public void theServiceAndSalesRowsDialTheirNumbers() {
        mine.findViewById(R.id.ll_service_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer, and the number travels in the intent's data URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        mine.findViewById(R.id.ll_bd_phone).performClick();
        assertEquals("tel:4000000001", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFavouritesRowOpensTheFavouritesScreen() {
        mine.findViewById(R.id.txt_my_collection).performClick();
        Activity favourites = next(main);
        assertEquals(CollectionActivity.class, favourites.getClass());
    }

    @Test
    public void theOffersListShowsOffersInsertedAddedAndRemovedInTheirPlaces() {
        RecyclerView offers = (RecyclerView) mine.findViewById(R.id.ll_recharge).findViewById(R.id.recycleview);
        RechargeActiveAdapter adapter = (RechargeActiveAdapter) offers.getAdapter();
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Each insertion is recorded as "start+count", so the list below checks both the
                // position and the size of every notification.
                inserted.add(start + "+" + count);
            }
        });
        // The list starts with 100.00 and 500.00. After this insert it holds 50, 100 and 500.
        // addAll then appends at index 3, which gives "3+2". Removing index 0 leaves 100, 500,
        // 1000 and 2000, of which shown reads the first three laid out.
        adapter.insertItem(offer("50.00"), 0);
        assertEquals("50.00元 100.00元 500.00元 ", shown(offers));
        adapter.addAll(Arrays.asList(offer("1000.00"), offer("2000.00")));
        assertEquals(Arrays.asList("0+1", "3+2"), inserted);
        adapter.removeItem(0);
        assertEquals("100.00元 500.00元 1000.00元 ", shown(offers));
    }

    private static MineModel.ChargeBean offer(String money) {
        MineModel.ChargeBean offer = new MineModel.ChargeBean();
        offer.setCharge_money(money);
        return offer;
    }

    /** The amounts on the list's rows once laid out, from its start. */
    private static String shown(RecyclerView list) {
        // Idling the main looper lets the RecyclerView apply the adapter's notifications and lay
        // out again before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String rows = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the children that are laid out are read, each followed by a space, which is why
            // every expected string ends in a space.
            rows += ((TextView) list.getChildAt(i).findViewById(R.id.txt_recharge_money)).getText() + " ";
        }
        return rows;
    }

    private String text(int id) {
        return ((android.widget.TextView) mine.findViewById(id)).getText().toString();
    }
}
