/*
 * Runs the stock list flow from the home screen. Two goods join the list from their detail
 * screens, and the list then shows both. One row's add button puts an item in the cart, and manage
 * mode deletes first one row, then the rest through select all. Each step waits on updates that
 * follow server replies, and confirmDialog accepts each deletion prompt.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.all;
import static com.garreria.zjrapp.ShopSteps.confirmDialog;
import static com.garreria.zjrapp.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;

import org.junit.Test;

public class InventoryListActivityTest extends AppTestCase {

    @Test
    public void goodsJoinTheStockListFromTheirDetailAndLeaveItOrGoToTheCart() {
        loginNewUser();
        MainActivity main = start(MainActivity.class, new Intent());
        View home = main.getWindow().getDecorView();
        waitForText(main, "赣南脐橙");
        // Each name tapped on home opens that goods' detail. The button's text changes to 已加入盘点单
        // only after the server has added the goods.
        for (String goods : new String[]{"赣南脐橙", "上海青"}) {
            tap(home, goods);
            GoodsDetailActivity detail = (GoodsDetailActivity) next(main);
            waitForText(detail, "加入盘点单");
            tap(detail.findViewById(R.id.view_cart_bottom), "加入盘点单");
            waitForText(detail, "已加入盘点单");
        }

        tap(home, "盘点单");
        InventoryListActivity stock = (InventoryListActivity) next(main);
        View screen = stock.getWindow().getDecorView();
        ListView list = (ListView) stock.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list), texts(list).contains("赣南脐橙") && texts(list).contains("上海青"));

        // the row's add button puts one in the cart; the title badge and the main badge follow
        all(list.getChildAt(0), R.id.img_add).get(0).performClick();
        waitUntil(() -> main.getCartNum() == 1);
        assertEquals("1", ((TextView) stock.findViewById(R.id.view_title).findViewById(R.id.txt_cart_nums)).getText().toString());

        // manage: delete the first row, then select all and delete the rest
        tap(screen, "管理");
        // In manage mode each row's ck_select_all checkbox selects only that row. The checkbox
        // inside ll_bottom_layout selects every row.
        list.getChildAt(0).findViewById(R.id.ck_select_all).performClick();
        tap(screen, "删除");
        confirmDialog();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list), texts(list).contains("上海青"));
        stock.findViewById(R.id.ll_bottom_layout).findViewById(R.id.ck_select_all).performClick();
        tap(screen, "删除");
        confirmDialog();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        // Once the list is empty, the bottom bar hides and the 完成 text is gone.
        assertEquals(View.GONE, stock.findViewById(R.id.ll_bottom_layout).getVisibility());
        assertFalse(texts(screen).contains("完成"));
    }
}
