/*
 * Drives the coupon flow end to end through the real screens. A logged-in user with an address
 * builds an order confirm screen from a server settlement, picks a coupon there and submits the
 * order, then checks the tabs of the coupon list under mine. The helper confirm fetches the
 * settlement by a blocking request through ok, then starts the confirm screen from the application
 * context. The helper tab selects a tab and then waits for its fragment's view to exist. The steps
 * share one account and one server state, so they must run in the order written.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.addAddress;
import static com.garreria.zjrapp.ShopSteps.addToCart;
import static com.garreria.zjrapp.ShopSteps.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.ConfirmOrderModel;
import com.garreria.zjrapp.view.TitleView;

import org.junit.Test;

public class CouponListActivityTest extends MoneyTestCase {

    /** The order confirm screen for this cart line, as the cart's "结算" opens it. */
    private static OrderConfirmActivity confirm(String cartId) {
        // ok blocks until the settlement request answers and returns its model. The cart id is
        // copied onto that model because start receives only the model.
        ConfirmOrderModel model = ok(new Reply<ConfirmOrderModel>() {}, r -> ApiRequests.getSettlement(app(), cartId, r));
        model.setCartids(cartId);
        // start is called on the application context, so the new screen is taken from the app's
        // queue of started activities rather than from another activity's queue.
        OrderConfirmActivity.start(app(), model);
        return (OrderConfirmActivity) nextFromApp();
    }

    /**
     * Reads a TextView's current text. The cast fails if the id names another kind of view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The page of the coupon screen's tab (0 可使用, 1 已使用, 2 已过期), chosen as a user taps its title. */
    private static View tab(CouponListActivity coupons, int tab) {
        ((TabLayout) coupons.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // The page's fragment need not exist right after the tab is selected, so this polls page
        // until it returns a view, then calls page again to return that view.
        waitUntil(() -> page(coupons, tab) != null);
        return page(coupons, tab);
    }

    private static View page(CouponListActivity coupons, int tab) {
        // The tag follows the "android:switcher:<pager id>:<position>" form that
        // FragmentPagerAdapter gives its fragments. The result is null both when no fragment is
        // added and when the fragment has no view yet.
        Fragment page = coupons.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return page == null ? null : page.getView();
    }

    @Test
    public void aCouponPickedForAnOrderTakesItsValueOffTheTotalAndIsThenUsed() {
        loginNewUser();
        addAddress("李四", 235, 2351);
        OrderConfirmActivity small = confirm(addToCart("2", "201", 1));
        // A single item of goods 2/201 gets no usable coupon, so the row says so and ignores taps.
        assertEquals("无可用", text(small, R.id.txt_coupon));
        assertFalse(small.findViewById(R.id.ll_coupon).isClickable());

        OrderConfirmActivity confirm = confirm(addToCart("3", "302", 3));
        // Three of 3/302 total 41.00 and offer exactly one coupon.
        assertEquals("有1张可用", text(confirm, R.id.txt_coupon));
        assertTrue(text(confirm, R.id.txt_total_money).contains("41.00"));
        confirm.findViewById(R.id.ll_coupon).performClick();
        Activity coupons = next(confirm);
        waitForText(coupons, "新人券");
        ListView list = (ListView) coupons.findViewById(R.id.listview);
        // Picking the first row closes the list and sends the coupon back to the confirm screen.
        // Its 5.00 comes off the total: 41.00 − 5.00 = 36.00.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(coupons.isFinishing());
        assertTrue(text(confirm, R.id.txt_coupon).contains("5.00"));
        assertTrue(text(confirm, R.id.txt_total_money).contains("36.00"));

        ((RadioGroup) confirm.findViewById(R.id.rg_time)).getChildAt(0).performClick();
        // The first option of rg_time is checked first. Submitting then waits on a server reply,
        // so the next line polls until the confirm screen has started another activity.
        confirm.findViewById(R.id.txt_submit_order).performClick();
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Activity pay = next(confirm);
        // The payment screen asks for the discounted 36.00, not the original 41.00.
        assertTrue(text(pay, R.id.txt_need_pay_money).contains("36.00"));

        MainActivity main = mine();
        main.findViewById(R.id.ll_coupon).performClick();
        CouponListActivity mine = (CouponListActivity) next(main);
        // Tab 1 lists the coupon once its request returns, with its img_icon visible. Tab 0 is
        // then empty, and tab 2 shows its empty-list text.
        View used = tab(mine, 1);
        waitUntil(() -> texts(used).contains("新人券"));
        assertEquals(View.VISIBLE, used.findViewById(R.id.img_icon).getVisibility());
        assertEquals(0, ((ListView) tab(mine, 0).findViewById(R.id.listview)).getAdapter().getCount());
        assertTrue(texts(tab(mine, 2)).contains("暂无优惠券"));

        ((TitleView) mine.findViewById(R.id.view_title)).rightBtn.performClick();
        waitForText(next(mine), "优惠券使用说明");
    }
}
