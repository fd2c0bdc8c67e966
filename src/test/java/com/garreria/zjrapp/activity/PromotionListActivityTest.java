/*
 * Drives the promotion list end to end under Robolectric. A new user logs in, and the home tab's
 * promotion entry opens PromotionListActivity, whose list must show both offers. One offer is then
 * added through its row's add button, and the count is read from the title's cart view. The test
 * also opens that offer's detail screen, asks for a further page, and follows the title's cart
 * back to the main screen. Every step works on the same activity stack, so each later step relies
 * on the screens the earlier ones opened.
 */
package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garreria.zjrapp.ShopSteps.find;
import static com.garreria.zjrapp.ShopSteps.tapItem;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.view.TitleView;

import org.junit.Test;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class PromotionListActivityTest extends AppTestCase {

    @Test
    public void thePromotionEntranceListsTheOffersThatAddToTheCartAndOpen() {
        loginNewUser();
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView home = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleview);
        waitUntil(() -> texts(home).contains("限时促销"));
        tapItem(find(home, "限时促销"));
        PromotionListActivity promotions = (PromotionListActivity) next(main);
        ListView list = (ListView) promotions.findViewById(R.id.listview);
        waitUntil(() -> texts(list).contains("赣南脐橙"));
        assertTrue(texts(list), texts(list).contains("上海青") && texts(list).contains("¥49.00"));

        // "+" adds one of the offer and the title shows the cart count
        TextView count = (TextView) ((TitleView) promotions.findViewById(R.id.view_title)).getCartView();
        View orange = find(list, "赣南脐橙");
        while (orange.getParent() != list) orange = (View) orange.getParent();
        orange.findViewById(R.id.ll_add_cart).performClick();
        waitUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());

        orange.performClick();
        Intent detail = shadowOf(promotions).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry the offer's type "401" as well as the goods, not just an
        // id.
        assertEquals("401", detail.getStringExtra("intent_key_type"));

        // both offers are on page 1 of 1
        BGARefreshLayout refresh = (BGARefreshLayout) promotions.findViewById(R.id.refreshlayout);
        // False means the layout starts no load because the one page is already shown. The toast
        // only appears once the main looper has been idled.
        assertFalse(promotions.onBGARefreshLayoutBeginLoadingMore(refresh));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多了", lastToast());

        // the title's cart goes back to the cart tab
        ((View) count.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promotions.isFinishing());
        // Finishing this screen leaves MainActivity's pager on page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
