/*
 * Exercises the goods search screen that opens from the home title's search box. In the first
 * test, typing a word and tapping search lists matching goods. A row's add button then puts one in
 * the server's cart, and the row itself opens the detail screen. The second test covers the
 * history. Blank input is refused with a toast and not recorded, and each searched word is kept
 * once with the newest first. A tapped history word searches again and moves to the top. The
 * history also outlives the screen until it is cleared. openSearch and search are the two steps
 * both tests chain.
 */
package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garreria.zjrapp.ShopSteps.find;
import static com.garreria.zjrapp.ShopSteps.tapItem;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.CartNumModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchGoodsActivityTest extends AppTestCase {

    /** The search screen, opened from the search box of the home title. */
    static Activity openSearch() {
        // A fresh MainActivity is started each time. Its fragment 0 is taken as the home page that
        // holds the search box.
        MainActivity main = start(MainActivity.class, new Intent());
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        home.findViewById(R.id.txt_search).performClick();
        return next(main);
    }

    static void search(Activity search, String word) {
        ((EditText) search.findViewById(R.id.et_search)).setText(word);
        search.findViewById(R.id.txt_search).performClick();
    }

    @Test
    public void aTypedWordFindsGoodsThatAddToTheCartAndOpen() {
        loginNewUser();
        Activity search = openSearch();
        assertEquals(SearchGoodsActivity.class, search.getClass());
        ListView results = (ListView) search.findViewById(R.id.listview);
        search(search, "橙");
        waitUntil(() -> texts(results).contains("赣南脐橙"));
        assertTrue(texts(results), texts(results).contains("¥49.00"));

        // Adds the first result, the orange. The cart count is then asked of the server directly,
        // so the check does not rest on any badge.
        results.getChildAt(0).findViewById(R.id.img_add).performClick();
        waitUntil(() -> "已加入购物车".equals(lastToast()));
        Reply<CartNumModel> cart = new Reply<CartNumModel>() {
        };
        ApiRequests.getCartNum(RuntimeEnvironment.getApplication(), cart);
        // done turns true once the API answers; only then is response read.
        waitUntil(() -> cart.done);
        assertEquals(1, cart.response.getNum());

        results.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Goods id "4" is the orange that matched the word.
        assertEquals("4", detail.getStringExtra("intent_key_id"));
    }

    @Test
    public void theHistoryKeepsEachWordOnceNewestFirstUntilCleared() {
        Activity search = openSearch();
        ListView results = (ListView) search.findViewById(R.id.listview);
        ListView history = (ListView) search.findViewById(R.id.listview_history);
        // an empty word asks the user for one
        search(search, "  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入商品名称", lastToast());
        assertEquals(0, history.getAdapter().getCount());

        search(search, "菜");
        waitUntil(() -> texts(results).contains("菠菜"));
        search(search, "西瓜");
        // Nothing matches, so the list is empty and the result area shows its empty notice, yet
        // the word still enters the history.
        waitUntil(() -> results.getAdapter().getCount() == 0 && texts(search.findViewById(R.id.fl_result)).contains("暂无"));
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // One line per entry, newest first: the later word above the earlier one.
        assertEquals("西瓜\n菜\n", texts(history));

        // a word from the history searches again and moves to the top
        tapItem(find(history, "菜"));
        waitUntil(() -> texts(results).contains("菠菜"));
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("菜\n西瓜\n", texts(history));

        // kept for the next search screen, until cleared there
        Activity again = start(SearchGoodsActivity.class, new Intent());
        ListView kept = (ListView) again.findViewById(R.id.listview_history);
        assertEquals("菜\n西瓜\n", texts(kept));
        again.findViewById(R.id.txt_clear).performClick();
        assertEquals(0, kept.getAdapter().getCount());
    }
}
