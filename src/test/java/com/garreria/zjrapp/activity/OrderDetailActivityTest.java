/*
 * Tests the order detail screen from the order list, using one unpaid order and one paid order
 * that the test server ships. On the unpaid order the detail pays, cancels and deletes, and the
 * list follows each change. On the shipped order it confirms receipt and then offers delete.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.confirmDialog;
import static com.garreria.zjrapp.ShopSteps.order;
import static com.garreria.zjrapp.ShopSteps.bankPays;
import static com.garreria.zjrapp.ShopSteps.bindCard;
import static com.garreria.zjrapp.ShopSteps.row;
import static com.garreria.zjrapp.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.MakeOrderReslt;

import org.junit.Test;

public class OrderDetailActivityTest extends AppTestCase {

    @Test
    public void theDetailShowsTheOrderAndPaysCancelsDeletesOrReceivesByItsState() {
        String phone = loginNewUser();
        String unpaid = order("2", "201", "1").getOrder_id();     // 菠菜 4.20 + 5.00 delivery
        String shipped = order("3", "302", "1").getOrder_id();    // 土豆 12.00 + 5.00 delivery
        OrderActivity orders = start(OrderActivity.class, new Intent());
        bankPays(bindCard(phone), shipped, "", "");
        assertTrue(server.shipOrder(shipped));
        // The list is read only after the payment and shipping, so the first load shows both
        // orders in their current states.
        ListView list = OrderActivityTest.list(orders, 0);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // Row 1 is the older, unpaid order.
        row(list, 1).performClick();
        OrderDetailActivity detail = (OrderDetailActivity) next(orders);
        View screen = detail.getWindow().getDecorView();
        waitForText(detail, "菠菜");
        String shown = texts(screen);
        assertTrue(shown, shown.contains("待付款\n") && shown.contains("李四") && shown.contains("配送时间：明天 08:00-12:00")
                && shown.contains("配送费\n¥5.00") && shown.contains("9.20") && shown.contains("去支付"));
        tap(screen, "去支付");
        PayActivity payment = (PayActivity) next(detail);
        MakeOrderReslt paying = (MakeOrderReslt) payment.getIntent().getSerializableExtra(payment.getString(R.string.intent_key_data));
        assertEquals(unpaid, paying.getOrder_id());
        assertEquals(9.2, paying.getOrder_amount(), 0.001);

        tap(screen, "取消订单");
        confirmDialog();
        waitForText(detail, "已取消");
        // the list follows
        waitUntil(() -> texts(row(list, 1)).contains("已取消"));
        tap(screen, "删除订单");
        confirmDialog();
        // Deleting closes the detail and drops the order from the list.
        waitUntil(detail::isFinishing);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        // Only the shipped order is left, at row 0.
        row(list, 0).performClick();
        OrderDetailActivity received = (OrderDetailActivity) next(orders);
        waitForText(received, "确认收货");
        tap(received.getWindow().getDecorView(), "确认收货");
        confirmDialog();
        waitForText(received, "待评价");
        // Once received, the order can be deleted.
        assertTrue(texts(received.getWindow().getDecorView()).contains("删除订单"));
    }
}
