/*
 * Exercises the points mall reached from mine's member row. A new user with 0 points is refused an
 * exchange. An order is then paid by bank card, shipped and confirmed, earning points, and one
 * exchange spends 100 of them. The history lists both changes. The second test gives the list
 * adapter an item with only a score and rebinds a used row to it, checking that the stock ring
 * drops to 0.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.bankPays;
import static com.garreria.zjrapp.ShopSteps.bindCard;
import static com.garreria.zjrapp.ShopSteps.ok;
import static com.garreria.zjrapp.ShopSteps.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.ExchangeListAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.ExchangeListModel;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.view.CircleProgress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class MemberHomeActivityTest extends MoneyTestCase {

    /** Mine's member row opens the points mall, its data loaded. */
    private static Activity memberHome() {
        MainActivity main = mine();
        main.findViewById(R.id.ll_grade).performClick();
        Activity home = next(main);
        waitForText(home, "水果专享券");
        return home;
    }

    private static void exchange(Activity home, String coupon) {
        // Settles pending work so the rows exist before row looks up the coupon. The exchange only
        // proceeds once the confirm dialog's button is tapped.
        idle();
        row((ListView) home.findViewById(R.id.listview), coupon).findViewById(R.id.tv_score).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
    }

    private static String score(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_score)).getText().toString();
    }

    @Test
    public void pointsEarnedOnAnOrderBuyACouponAndShowInTheHistory() {
        String phone = loginNewUser();
        Activity home = memberHome();
        // A new account starts with 0 points, so the exchange is refused with 积分不足.
        assertEquals("0", score(home));
        assertTrue(texts(home.getWindow().getDecorView()).contains("积分兑券"));
        exchange(home, "水果专享券");
        waitUntil(() -> "积分不足".equals(lastToast()));

        BankCardModel card = bindCard(phone);
        MakeOrderReslt order = order("6", "601", "2");
        bankPays(card, order.getOrder_id(), "", "");
        assertTrue(server.shipOrder(order.getOrder_id()));
        // Confirming receipt of the shipped order is what credits its points.
        ok(new Reply<BaseActModel>() {}, r -> ApiRequests.confirmReceipt(app(), order.getOrder_id(), r));

        Activity again = memberHome();
        // The order earned 158 points, and the exchange costs 100: 158 − 100 = 58.
        assertEquals("158", score(again));
        exchange(again, "水果专享券");
        waitUntil(() -> "58".equals(score(again)));

        idle();
        again.findViewById(R.id.ll_score).performClick();
        Activity history = next(again);
        ListView list = (ListView) history.findViewById(R.id.listview);
        // Two entries, the exchange first at −100, then the +158 earned.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(history.findViewById(R.id.tv_score)).contains("58"));
        assertTrue(texts(list.getChildAt(0)).contains("兑换水果专享券") && texts(list.getChildAt(0)).contains("-100"));
        assertTrue(texts(list.getChildAt(1)).contains("+158"));
    }

    @Test
    public void aCouponWithNoTotalLimitShowsNoStockLeftInARowReusedFromAnother() throws Exception {
        loginNewUser();
        Activity home = memberHome();
        ListView list = (ListView) home.findViewById(R.id.listview);
        ExchangeListAdapter adapter = (ExchangeListAdapter) list.getAdapter();
        // This bean has only a score set and is appended after the server's items.
        ExchangeListModel.ListBean unlimited = new ExchangeListModel.ListBean();
        unlimited.setScore("10");
        adapter.getItems().add(unlimited);
        View row = adapter.getView(0, null, list);
        assertTrue(stockLeft(row) > 0);
        // Passing the first row as the recycled view makes the adapter rebind it. The stock ratio
        // left from item 0 must then be replaced by 0.
        adapter.getView(adapter.getCount() - 1, row, list);
        assertEquals(0f, stockLeft(row), 0);
    }

    /** The percentage of the stock left that the row's ring shows. */
    private static float stockLeft(View row) throws ReflectiveOperationException {
        // Reads the private value field of CircleProgress, which holds the ring's percentage.
        Field value = CircleProgress.class.getDeclaredField("value");
        value.setAccessible(true);
        return value.getFloat(row.findViewById(R.id.circle_progress_bar1));
    }
}
