/*
 * Checks the goods detail screen against the test server. The screen is reached from a home
 * promotion, opened directly with goods and spec ids, browsed through its image pager and its
 * comment tab, and opened with an id the server does not know. The open helper is shared with
 * GoodsCommendActivityTest. Content arrives after asynchronous requests, so checks wait with
 * waitUntil or waitForText. The spec picture test reads the private model of the picture's Glide
 * request by reflection.
 */
package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garreria.zjrapp.ShopSteps.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.fragment.GoodsCommendFragment;

import org.junit.Test;

import java.lang.reflect.Field;

public class GoodsDetailActivityTest extends AppTestCase {

    /** The detail screen with the extras GoodsDetailActivity.start gives it. */
    public static GoodsDetailActivity open(String goodsId, String specId) {
        Bundle ids = new Bundle();
        ids.putString("intent_key_id", goodsId);
        ids.putString("intent_key_type", specId);
        // The spec id goes under the intent_key_type key.
        return start(GoodsDetailActivity.class, new Intent().putExtras(ids));
    }

    @Test
    public void aPromotionOnHomeOpensItsDetailWithSpecsPricesAndTheCartBar() {
        loginNewUser();
        MainActivity main = start(MainActivity.class, new Intent());
        // The first fragment of the main screen holds the home RecyclerView, whose rows fill in
        // after the home request.
        RecyclerView home = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleview);
        waitUntil(() -> texts(home).contains("限时促销"));
        View row = find(home, "上海青");
        while (!(row.getParent() instanceof GridView)) row = (View) row.getParent();
        row.performClick();
        Activity detail = next(main);
        View screen = detail.getWindow().getDecorView();
        waitForText(detail, "产地：广东惠州");
        String shown = texts(screen);
        // the chosen spec 精品 1斤 at its promotion price, the usual price crossed out, the promotion
        assertTrue(shown, shown.contains("上海青") && shown.contains("¥2.50") && shown.contains("¥3.50"));
        assertTrue(shown, shown.contains("限时特价") && shown.contains("1斤特价¥2.50，每人限购5件"));

        // another spec: its first size and price
        find(screen, "普通").performClick();
        // Tapping spec 普通 selects its first size, which is priced ¥12.00.
        assertEquals("¥12.00", ((TextView) detail.findViewById(R.id.txt_price)).getText().toString());

        // the cart bar adds the chosen spec and shows the count
        TextView count = (TextView) detail.findViewById(R.id.txt_cart_nums);
        // The badge stays hidden while the cart is empty. It shows only after the add request
        // returns, hence the wait.
        assertEquals(View.GONE, count.getVisibility());
        detail.findViewById(R.id.txt_join_cart).performClick();
        waitUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());

        // all comments
        detail.findViewById(R.id.rl_all_commend).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue. The comments screen
        // gets the goods id "1" and no spec.
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsCommendActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("intent_key_id"));
    }

    @Test
    public void theSpecPictureIsTheChosenSizesAndNotTheLastOne() throws Exception {
        // 上海青 精品: 1斤 chosen, 5斤 after it
        GoodsDetailActivity detail = open("1", "101");
        waitForText(detail, "当天采摘");
        ImageView picture = (ImageView) detail.findViewById(R.id.specs_view).findViewById(R.id.img);
        // the picture's Glide request keeps the address it loads
        Field model = picture.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        // The assertion message shows the actual address when the check fails.
        assertTrue(String.valueOf(model.get(picture.getTag())), String.valueOf(model.get(picture.getTag())).endsWith("spec_101.png"));
    }

    @Test
    public void theGoodsImagesOpenThePhotoListAndTheViewerPagesThem() {
        Activity detail = open("4", "401");
        waitForText(detail, "赣南脐橙");
        ViewPager images = (ViewPager) detail.findViewById(R.id.viewpager_img);
        // Idling lets the pager build its pages, so child 0 exists to be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        images.getChildAt(0).performClick();
        Activity photos = next(detail);
        assertEquals(PhotoListActivity.class, photos.getClass());
        waitForText(photos, "赣南脐橙");
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 opens the viewer at 2/2. Moving its pager to item 0 updates the index to 1/2,
        // and tapping a page finishes the viewer.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity viewer = next(photos);
        TextView index = (TextView) viewer.findViewById(R.id.txt_index);
        assertEquals("2/2", index.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("1/2", index.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theCommentTabLoadsTheCommentsByPages() {
        GoodsDetailActivity detail = open("5", "501");
        View tab = find(detail.findViewById(R.id.view_title), "评价");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the switch, the comments fragment is the second one the fragment manager holds.
        GoodsCommendFragment comments = (GoodsCommendFragment) detail.getSupportFragmentManager().getFragments().get(1);
        ListView list = comments.getView().findViewById(R.id.listview);
        waitUntil(() -> texts(list).contains("果粉很厚，很新鲜"));
        assertEquals(10, list.getAdapter().getCount());
        // The tab pages like the comments screen: 10 rows, then 11 after one load-more.
        comments.onBGARefreshLayoutBeginLoadingMore(comments.getView().findViewById(R.id.refreshlayout));
        waitUntil(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void goodsTheServerDoesNotHaveShowItsAnswer() {
        // The server does not know goods "999", and the spec id is empty. The screen shows the
        // server's message as a toast.
        open("999", "");
        waitUntil(() -> "商品不存在".equals(lastToast()));
    }
}
