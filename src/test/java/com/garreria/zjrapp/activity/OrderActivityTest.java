/*
 * Tests for the order list screen. They make orders through the shop steps, pay one by card, and
 * have the test server ship it. The tests then tap rows in the all-orders tab and in a state tab,
 * check the paging reload after a failed refresh, and check that a reused row is cleared. list()
 * finds the page fragment for a tab by matching its status argument against the order_tab_int
 * array.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.confirmDialog;
import static com.garreria.zjrapp.ShopSteps.order;
import static com.garreria.zjrapp.ShopSteps.bankPays;
import static com.garreria.zjrapp.ShopSteps.bindCard;
import static com.garreria.zjrapp.ShopSteps.row;
import static com.garreria.zjrapp.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.OrderListAdapter;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.model.OrderModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class OrderActivityTest extends AppTestCase {

    @Test
    public void ordersAreListedByStateAndPaidCancelledReceivedAndDeleted() {
        String phone = loginNewUser();
        MainActivity main = start(MainActivity.class, new Intent());
        // 4.20 for the goods plus 5.00 delivery gives the 9.20 checked below.
        String unpaid = order("2", "201", "1").getOrder_id();     // 菠菜 4.20 + 5.00 delivery
        String shipped = order("3", "302", "1").getOrder_id();    // 土豆 12.00 + 5.00 delivery
        // Paying by bank card for this order alone, with no amount or offer, so it can then be
        // shipped.
        bankPays(bindCard(phone), shipped, "", "");
        assertTrue(server.shipOrder(shipped));

        waitForText(main, "我的订单");
        tap(main.getWindow().getDecorView(), "我的订单");
        OrderActivity orders = (OrderActivity) next(main);
        // Tab 0 lists orders of every state.
        ListView all = list(orders, 0);
        waitUntil(() -> all.getAdapter().getCount() == 2);
        // newest first
        assertTrue(texts(row(all, 0)), texts(row(all, 0)).contains("待收货\n") && texts(row(all, 0)).contains("¥17.00"));
        String first = texts(row(all, 1));
        assertTrue(first, first.contains("待付款\n") && first.contains("去支付") && first.contains("取消订单") && first.contains("¥9.20"));

        // pay opens the payment of this order
        tap(row(all, 1), "去支付");
        PayActivity payment = (PayActivity) next(orders);
        MakeOrderReslt paying = (MakeOrderReslt) payment.getIntent().getSerializableExtra(payment.getString(R.string.intent_key_data));
        assertEquals(unpaid, paying.getOrder_id());
        // 4.20 + 5.00 = 9.20.
        assertEquals(9.2, paying.getOrder_amount(), 0.001);

        // cancel with a reason picked on the wheel
        tap(row(all, 1), "取消订单");
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_first)).setValue(2);
        confirmDialog();
        // The list reloads after the cancel, and the row keeps its place with its new state.
        waitUntil(() -> texts(row(all, 1)).contains("已取消"));

        tap(row(all, 0), "确认收货");
        confirmDialog();
        waitUntil(() -> texts(row(all, 0)).contains("待评价"));

        // Deleting the cancelled order leaves only the received one.
        tap(row(all, 1), "删除订单");
        confirmDialog();
        waitUntil(() -> all.getAdapter().getCount() == 1);

        // by state: the received order waits for its review
        tap(orders.getWindow().getDecorView(), "待评价");
        // Index 4 in order_tab_int is the state tab the test tapped.
        ListView toReview = list(orders, 4);
        waitUntil(() -> toReview.getAdapter().getCount() == 1);
        assertTrue(texts(row(toReview, 0)).contains("¥17.00"));
    }

    @Test
    public void aReloadAfterTheSecondPageOrAFailedReloadStartsFromTheFirstPage() {
        loginNewUser();
        // Eleven orders make a full first page of ten and a second page of one.
        for (int i = 0; i < 11; i++) {
            order("2", "201", "1");
        }
        OrderActivity orders = start(OrderActivity.class, new Intent());
        ListView all = list(orders, 0);
        waitUntil(() -> all.getAdapter().getCount() == 10);
        ((BGARefreshLayout) all.getParent()).beginLoadingMore();
        waitUntil(() -> all.getAdapter().getCount() == 11);

        // a reload that fails for want of a network
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the refresh posted next fails; the real network info is then put
        // back for the steps that follow.
        shadowOf(network).setActiveNetworkInfo(null);
        EventBusUtils.postEvent(EventBusUtils.createEventBundle("refresh_order_list"));
        shadowOf(network).setActiveNetworkInfo(connected);

        // cancelling the newest order reloads page 1: the cancel shows and no order repeats
        tap(row(all, 0), "取消订单");
        confirmDialog();
        waitUntil(() -> texts(row(all, 0)).contains("已取消"));
        // Ten rows, not eleven or more, shows the reload after the failed refresh started again
        // from page 1.
        assertEquals(10, all.getAdapter().getCount());
    }

    @Test
    public void aRowReusedForAnOrderOfAStateNotListedShowsNothingOfTheEarlierOrder() {
        loginNewUser();
        order("2", "201", "1");
        OrderActivity orders = start(OrderActivity.class, new Intent());
        ListView all = list(orders, 0);
        waitUntil(() -> all.getAdapter().getCount() == 1);
        OrderListAdapter adapter = (OrderListAdapter) all.getAdapter();
        OrderModel.ListBean other = new OrderModel.ListBean();
        // An order of status 2, which has no buttons of its own in the list.
        other.setStatus("2");
        adapter.getItems().add(other);
        View row = adapter.getView(0, null, all);
        assertTrue(texts(row).contains("去支付"));
        // The row built for the unpaid order is passed back as convertView for the other order, so
        // every unpaid-only text must be cleared.
        adapter.getView(1, row, all);
        assertFalse(texts(row), texts(row).contains("待付款") || texts(row).contains("去支付") || texts(row).contains("取消订单"));
    }

    /** The list of the order tab at this index. */
    static ListView list(OrderActivity orders, int tab) {
        for (Fragment page : orders.getSupportFragmentManager().getFragments()) {
            // Each tab page carries its status in its arguments, and the array maps tab indexes to
            // those statuses.
            int status = page.getArguments().getInt(orders.getString(R.string.intent_key_integer));
            // Only a page whose view exists has a list to return; tabs not yet shown are passed
            // over.
            if (status == orders.getResources().getIntArray(R.array.order_tab_int)[tab] && page.getView() != null) {
                return (ListView) page.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no page " + tab);
    }
}
