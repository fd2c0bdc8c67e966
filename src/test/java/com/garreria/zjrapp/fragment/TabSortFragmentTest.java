/*
 * Tests the category tab. SortFragment holds a pager of TabSortFragment pages, one per top
 * category from the server, and each page lists sub-categories on the left and their goods on the
 * right. The first test taps sub-categories and top categories, then opens a good's detail. The
 * second holds the server's state lock, so that the categories arrive only after the dropdown
 * arrow was tapped. The third loads more past the end of one sub-category into the next. sortPage
 * and shownPage find the shown page by matching each page's index argument with the inner pager's
 * current item.
 */
package com.garreria.zjrapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garreria.zjrapp.ShopSteps.find;
import static com.garreria.zjrapp.ShopSteps.openTab;
import static com.garreria.zjrapp.ShopSteps.tapItem;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.fragment.main.SortFragment;

import org.junit.Test;

import java.lang.reflect.Field;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import shopserver.ShopServer;

public class TabSortFragmentTest extends AppTestCase {

    /** The sort tab, opened by a tap on the bottom bar, and its category page now shown. */
    static TabSortFragment sortPage(MainActivity main) {
        // The bottom bar is taken as the last child of the pager's parent, and its child 1 as the
        // sort tab.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        ViewGroup root = (ViewGroup) pager.getParent();
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        // the pages come with the top categories from the server
        TabSortFragment[] shown = new TabSortFragment[1];
        // The page is assigned inside the condition, so the one found on the successful poll is
        // returned. The one-element array lets the lambda write it.
        waitUntil(() -> (shown[0] = shownPage(main)) != null);
        return shown[0];
    }

    private static TabSortFragment shownPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SortFragment) {
                ViewPager tabs = f.getView().findViewById(R.id.viewpager);
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    // Each page's "intent_key_integer" argument is its index in the inner pager.
                    // Pages not yet created are absent, which yields null and another poll.
                    if (page.getArguments().getInt("intent_key_integer") == tabs.getCurrentItem()) return (TabSortFragment) page;
                }
            }
        }
        return null;
    }

    @Test
    public void theCategoriesListTheirGoodsAndATapOpensOne() {
        MainActivity main = start(MainActivity.class, new Intent());
        TabSortFragment vegetables = sortPage(main);
        ListView goods = vegetables.getView().findViewById(R.id.listview_right);
        waitUntil(() -> texts(goods).contains("上海青"));
        assertTrue(texts(goods).contains("菠菜"));

        // another sub-category replaces the goods
        ListView left = vegetables.getView().findViewById(R.id.listview_left);
        // Another sub-category replaces the goods instead of appending to them.
        tapItem(find(left, "根茎"));
        waitUntil(() -> texts(goods).contains("土豆"));
        assertFalse(texts(goods).contains("上海青"));

        // another top category: its own page, first sub-category
        View fruitTab = find(vegetables.getParentFragment().getView(), "水果");
        while (!fruitTab.isClickable()) fruitTab = (View) fruitTab.getParent();
        fruitTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // sortPage taps the bottom tab again and returns the page now current, the fruit page.
        TabSortFragment fruit = sortPage(main);
        ListView fruitGoods = fruit.getView().findViewById(R.id.listview_right);
        waitUntil(() -> texts(fruitGoods).contains("赣南脐橙"));
        tapItem(find(fruitGoods, "赣南脐橙"));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("intent_key_id"));
        // The orange found here carries id "4" and type "401", as in the promotion list.
        assertEquals("401", detail.getStringExtra("intent_key_type"));
    }

    @Test
    public void theArrowTappedBeforeTheCategoriesCameShowsThemInItsGridLater() throws Exception {
        MainActivity main;
        Fragment sort = null;
        // The private field is read by reflection; the object it holds is the monitor taken below.
        Field state = ShopServer.class.getDeclaredField("st");
        state.setAccessible(true);
        // the server answers nothing while its state is held: the categories have not come
        synchronized (state.get(server)) {
            main = start(MainActivity.class, new Intent());
            openTab(main, 1);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SortFragment) sort = f;
            }
            // The arrow is tapped before any category has come, and its popup is closed before the
            // lock is released.
            sort.getView().findViewById(R.id.iv_xiala_icon).performClick();
            shadowOf(app()).getLatestPopupWindow().dismiss();
        }
        View page = sort.getView();
        // Once the lock is released, the held answers arrive and the tabs show the categories.
        waitUntil(() -> texts(page).contains("水果"));
        page.findViewById(R.id.iv_xiala_icon).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gridview);
        waitUntil(() -> texts(grid).contains("水果"));
        // a tap on a category goes to its tab
        tapItem(find(grid, "水果"));
        // The fruit tab is index 1, and the tap also closes the popup.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(popup.isShowing());
    }

    @Test
    public void loadingMorePastASubCategoryGoesOnToTheNextUntilTheLast() {
        MainActivity main = start(MainActivity.class, new Intent());
        TabSortFragment vegetables = sortPage(main);
        ListView goods = vegetables.getView().findViewById(R.id.listview_right);
        BGARefreshLayout refresh = vegetables.getView().findViewById(R.id.refreshlayout);
        waitUntil(() -> texts(goods).contains("上海青"));

        // True means loading goes on: the first sub-category is exhausted, so the next one's goods
        // replace it.
        assertTrue(vegetables.onBGARefreshLayoutBeginLoadingMore(refresh));
        waitUntil(() -> texts(goods).contains("土豆"));
        assertFalse(texts(goods).contains("上海青"));
        // 根茎 is the last sub-category of 蔬菜
        assertFalse(vegetables.onBGARefreshLayoutBeginLoadingMore(refresh));
    }
}
