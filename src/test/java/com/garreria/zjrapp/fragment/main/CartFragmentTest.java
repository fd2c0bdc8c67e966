package com.garreria.zjrapp.fragment.main;

import static com.garreria.zjrapp.ShopSteps.addToCart;
import static com.garreria.zjrapp.ShopSteps.all;
import static com.garreria.zjrapp.ShopSteps.confirmDialog;
import static com.garreria.zjrapp.ShopSteps.openTab;
import static com.garreria.zjrapp.ShopSteps.row;
import static com.garreria.zjrapp.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.activity.OrderConfirmActivity;
import com.garreria.zjrapp.utils.CityUtils;

import org.junit.Test;

public class CartFragmentTest extends AppTestCase {

    private MainActivity main;
    private View cart;
    private ListView list;

    @Test
    public void addingFromTheHomeListAndTheDetailBarRaisesTheBadgeAndFillsTheCart() {
        loginNewUser();
        // Zero lines: the new user's cart is empty and the badge starts at 0.
        openCart(0);
        openTab(main, 0);
        View screen = main.getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("赣南脐橙"));
        // the first add button of the home page's timed promotion: 赣南脐橙
        all(screen, R.id.ll_add_cart).get(0).performClick();
        waitUntil(() -> main.getCartNum() == 1);
        assertEquals("1", ((TextView) main.getCartMsgView()).getText().toString());

        tap(screen, "赣南脐橙");
        GoodsDetailActivity detail = (GoodsDetailActivity) next(main);
        View bar = detail.findViewById(R.id.view_cart_bottom);
        waitForText(detail, "加入购物车");
        // the bar asks for the count as it shows; its answer must not land after the add's
        waitUntil(() -> "1".equals(((TextView) bar.findViewById(R.id.txt_cart_nums)).getText().toString()));
        tap(bar, "加入购物车");
        waitUntil(() -> main.getCartNum() == 2);
        assertEquals("2", ((TextView) bar.findViewById(R.id.txt_cart_nums)).getText().toString());

        // the bar's cart icon goes to the cart tab, which now holds the two
        bar.findViewById(R.id.rl_cart).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // Both adds were the same goods, so one line holds 2.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("2", ((EditText) row(list, 0).findViewById(R.id.et_nums)).getText().toString());
    }

    @Test
    public void theCartChangesQuantitiesTotalsTheCheckedLinesAndDeletes() {
        loginNewUser();
        addToCart("2", "201", 2);   // 菠菜 4.20
        addToCart("3", "301", 1);   // 土豆 15.00
        addToCart("7", "701", 1);   // 花生油 99.00, sold in 深圳 only
        // The city changes after the oil was added, so it stays in the cart but cannot be bought.
        CityUtils.setUserCityId(236);
        openCart(3);
        // The badge counts units: 2 + 1 + 1 = 4.
        assertEquals(4, main.getCartNum());
        // the oil is no longer sold in the user's city: greyed, no box, the server's reason
        View oil = row(list, 2);
        assertTrue(texts(oil), texts(oil).contains("该商品在当前城市暂不销售"));
        assertEquals(View.GONE, oil.findViewById(R.id.ck_select_all).getVisibility());
        // the spinach has no original price to show, the potatoes have
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txt_sale_price).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txt_sale_price).getVisibility());

        // one more spinach: the server holds 3 and the badge follows
        row(list, 0).findViewById(R.id.rl_add).performClick();
        waitUntil(() -> main.getCartNum() == 5);
        assertEquals("3", ((EditText) row(list, 0).findViewById(R.id.et_nums)).getText().toString());

        row(list, 0).findViewById(R.id.ck_select_all).performClick();
        // 3 spinach at 4.20 each: 12.60.
        assertSettle("¥12.60", "去结算(1)");
        // select all takes the buyable lines only
        selectAll().performClick();
        // 12.60 + 15.00 = 27.60; the oil has no box and is left out.
        assertSettle("¥27.60", "去结算(2)");
        row(list, 1).findViewById(R.id.ck_select_all).performClick();
        assertSettle("¥12.60", "去结算(1)");
        assertFalse(selectAll().isChecked());

        // settle the checked spinach: the order confirmation opens with it
        tap(cart, "去结算(1)");
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        OrderConfirmActivity confirm = (OrderConfirmActivity) next(main);
        assertEquals("17.60", ((TextView) confirm.findViewById(R.id.txt_total_money)).getText().toString());

        // the expired oil goes by its own button
        row(list, 2).findViewById(R.id.ll_delete).performClick();
        confirmDialog();
        // 3 spinach and 1 potato remain: 4.
        waitUntil(() -> list.getAdapter().getCount() == 2 && main.getCartNum() == 4);
        assertSettle("¥12.60", "去结算(1)");
        // edit mode: delete the checked spinach, then clear the rest
        tap(cart, "编辑");
        row(list, 0).findViewById(R.id.ck_select_all).performClick();
        cart.findViewById(R.id.cart_settle_view).findViewById(R.id.txt_delete).performClick();
        confirmDialog();
        waitUntil(() -> list.getAdapter().getCount() == 1 && main.getCartNum() == 1);
        tap(cart, "清空购物车");
        confirmDialog();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        // The badge is waited for on its own, as it may follow the list.
        waitUntil(() -> main.getCartNum() == 0);
        assertEquals(View.GONE, cart.findViewById(R.id.cart_settle_view).getVisibility());
    }

    @Test
    public void settlingNothingAsksForGoodsAndAQuantityStaysWithinItsBounds() {
        loginNewUser();
        addToCart("4", "401", 1);   // 赣南脐橙 at its promotion price 49.00, two a person
        openCart(1);
        View row = row(list, 0);
        EditText number = (EditText) row.findViewById(R.id.et_nums);
        tap(cart, "去结算");
        waitUntil(() -> "请选择商品".equals(lastToast()));
        // Nothing checked: a toast and no screen started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // below one nothing changes
        row.findViewById(R.id.rl_subtract).performClick();
        assertEquals("1", number.getText().toString());
        row.findViewById(R.id.rl_add).performClick();
        waitUntil(() -> main.getCartNum() == 2);
        // above the limit the server refuses and the step is undone
        row.findViewById(R.id.rl_add).performClick();
        waitUntil(() -> "该商品每人限购2件".equals(lastToast()));
        assertEquals("2", number.getText().toString());
        row.findViewById(R.id.ck_select_all).performClick();
        // 2 oranges at 49.00: 98.00.
        assertSettle("¥98.00", "去结算(1)");
    }

    @Test
    public void aStepTheServerRefusesIsUndoneDownToOneToo() {
        loginNewUser();
        addToCart("7", "701", 2);   // 花生油, sold in 深圳 only
        openCart(1);
        EditText number = (EditText) row(list, 0).findViewById(R.id.et_nums);
        // the user's city changes while the cart is shown: the server refuses the step from 2 to 1
        CityUtils.setUserCityId(236);
        row(list, 0).findViewById(R.id.rl_subtract).performClick();
        waitUntil(() -> "该商品在当前城市暂不销售".equals(lastToast()));
        assertEquals("2", number.getText().toString());
    }

    /**
     * Opens the cart tab and waits for the given number of lines from the server.
     */
    private void openCart(int lines) {
        main = start(MainActivity.class, new Intent());
        openTab(main, 2);
        cart = (View) main.findViewById(R.id.cart_settle_view).getParent();
        list = (ListView) cart.findViewById(R.id.listview);
        // At least, since the badge counts units and one line can hold several.
        waitUntil(() -> list.getAdapter().getCount() == lines && main.getCartNum() >= lines);
    }

    private CheckBox selectAll() {
        return (CheckBox) cart.findViewById(R.id.cart_settle_view).findViewById(R.id.ck_select_all);
    }

    private void assertSettle(String total, String settle) {
        assertEquals(total, ((TextView) cart.findViewById(R.id.txt_total_money)).getText().toString());
        assertEquals(settle, ((TextView) cart.findViewById(R.id.txt_go_to_settle)).getText().toString());
    }
}
