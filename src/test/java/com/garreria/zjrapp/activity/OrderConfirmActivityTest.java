/*
 * Tests for the order confirm screen. The first test puts goods in the cart, settles them from the
 * cart tab, and fills in everything the order needs: an address made from the confirm screen, a
 * delivery time, a coupon and a remark. It then reads the saved order back from the server. The
 * second test checks that a goods row reused for goods with no spec shows no spec.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.addToCart;
import static com.garreria.zjrapp.ShopSteps.openTab;
import static com.garreria.zjrapp.ShopSteps.pick;
import static com.garreria.zjrapp.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.ShowGoodsAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.model.OrderDetalModel;
import com.garreria.zjrapp.model.ShowGoodsModel;

import org.junit.Test;

public class OrderConfirmActivityTest extends AppTestCase {

    @Test
    public void anOrderGetsAnAddressATimeACouponAndARemarkAndGoesOnToPayment() {
        loginNewUser();
        // Two at 15.00 make 30.00, enough for the coupon.
        addToCart("3", "301", 2);   // 土豆 2 x 15.00: the new user's 5.00 coupon (over 30.00) fits
        MainActivity main = start(MainActivity.class, new Intent());
        openTab(main, 2);
        View cart = (View) main.findViewById(R.id.cart_settle_view).getParent();
        waitUntil(() -> ((ListView) cart.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        tap(cart, "全选");
        tap(cart, "去结算(1)");
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        OrderConfirmActivity confirm = (OrderConfirmActivity) next(main);
        View screen = confirm.getWindow().getDecorView();
        TextView total = (TextView) confirm.findViewById(R.id.txt_total_money);
        // 30.00 for the goods plus 5.00 delivery.
        assertEquals("35.00", total.getText().toString());
        String shown = texts(screen);
        assertTrue(shown, shown.contains("共1件商品") && shown.contains("有1张可用") && shown.contains("配送费\n¥5.00"));

        // no address yet: the order is refused until one is made and picked
        tap(screen, "提交订单");
        // Submitting is refused with a toast while no address is chosen.
        waitUntil(() -> "请选择收货地址".equals(lastToast()));
        tap(screen, "请选择收货地址");
        AddressManagerActivity addresses = (AddressManagerActivity) next(confirm);
        waitForText(addresses, "新建地址");
        tap(addresses.getWindow().getDecorView(), "新建地址");
        AddAddressActivity add = (AddAddressActivity) next(addresses);
        ((EditText) add.findViewById(R.id.et_accept_man)).setText("孙九");
        ((EditText) add.findViewById(R.id.et_contact_phone)).setText("13711114444");
        ((EditText) add.findViewById(R.id.et_detaile_address)).setText("科技园9号");
        ((EditText) add.findViewById(R.id.et_shoper_name)).setText("九号店");
        pick(add, null, null);
        tap(add.getWindow().getDecorView(), "保存");
        waitForText(addresses, "孙九");
        // from the order the list has no delete
        assertTrue(!texts(addresses.getWindow().getDecorView()).contains("删除"));
        tap(addresses.getWindow().getDecorView(), "孙九");
        // Tapping an address finishes the list and fills in the confirm screen.
        assertTrue(addresses.isFinishing());
        assertEquals("孙九", ((TextView) confirm.findViewById(R.id.txt_name)).getText().toString());

        // a delivery time must be picked
        tap(screen, "提交订单");
        // With an address set, the next refusal is for the missing delivery time.
        waitUntil(() -> "请选择配送时间".equals(lastToast()));
        tap(screen, "明天 14:00-18:00");

        // the goods list
        confirm.findViewById(R.id.view_click).performClick();
        ShowGoodsListActivity goods = (ShowGoodsListActivity) next(confirm);
        // The goods list counts pieces, 2, while the confirm screen counted one goods line.
        waitForText(goods, "共2件商品");
        assertTrue(texts(goods.getWindow().getDecorView()).contains("土豆"));

        // the coupon
        tap(screen, "有1张可用");
        CouponListActivity coupons = (CouponListActivity) next(confirm);
        waitForText(coupons, "新人券");
        tap(coupons.getWindow().getDecorView(), "新人券");
        // The 5.00 coupon takes 35.00 down to 30.00.
        assertEquals("30.00", total.getText().toString());

        ((EditText) confirm.findViewById(R.id.et_remark)).setText("放门口");
        tap(screen, "提交订单");
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        PayActivity pay = (PayActivity) next(confirm);
        // Submitting the order empties the cart, which the main screen's cart count shows.
        waitUntil(() -> main.getCartNum() == 0);
        String orderId = ((MakeOrderReslt) pay.getIntent().getSerializableExtra(pay.getString(R.string.intent_key_data))).getOrder_id();
        OrderDetalModel.OrderBean order = call(new Reply<OrderDetalModel>() { }, r -> ApiRequests.getOrderDetail(app(), orderId, r)).getOrder();
        // The server kept the total after the coupon, and the remark and time typed on the screen.
        assertEquals(30.0, order.getTotal_price(), 0.001);
        assertEquals("放门口", order.getNote());
        assertEquals("明天 14:00-18:00", order.getDelivery_time());
    }

    @Test
    public void aGoodsRowReusedForGoodsWithNoSpecShowsNoneOfTheEarlierGoods() {
        loginNewUser();
        // The returned line id is what the goods list screen is opened with below.
        String line = addToCart("3", "301", 1);
        ShowGoodsListActivity goods = start(ShowGoodsListActivity.class, new Intent()
                .putExtra(app().getString(R.string.intent_key_id), line).putExtra(app().getString(R.string.intent_key_type), "1"));
        waitForText(goods, "土豆");
        ListView list = (ListView) goods.findViewById(R.id.listview);
        ShowGoodsAdapter adapter = (ShowGoodsAdapter) list.getAdapter();
        // An empty model stands for goods that have no spec.
        adapter.getItems().add(new ShowGoodsModel());
        View row = adapter.getView(0, null, list);
        assertEquals("10斤  大果", ((TextView) row.findViewById(R.id.txt_spec)).getText().toString());
        adapter.getView(1, row, list);
        // The reused row must clear the spec text of the earlier goods.
        assertEquals("", ((TextView) row.findViewById(R.id.txt_spec)).getText().toString());
    }
}
