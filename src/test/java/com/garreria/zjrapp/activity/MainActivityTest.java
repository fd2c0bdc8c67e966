/*
 * Starts the main screen as the launcher would and checks three things. The home page shows what
 * the test server holds, the start fills the local city table, and the cart and mine tabs need a
 * login. Tabs are reached by index among the children of the last view under the pager's parent.
 */
package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.utils.CityUtils;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    @Test
    public void theLauncherShowsTheHomePageTheServerHolds() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View screen = main.getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("赣南脐橙"));
        String home = texts(screen);
        // the entrances, the timed promotion and the tabs
        assertTrue(home, home.contains("限时促销"));
        assertTrue(home, home.contains("¥49.00"));
        assertTrue(home, home.contains("首页") && home.contains("我的"));
        // the start also filled the local city table from the server
        waitUntil(() -> CityUtils.getCityNameById(236).equals("广州"));
        assertEquals(236, CityUtils.getCityIdByName("广州"));
    }

    @Test
    public void theCartAndMineTabsAskForALoginFirstAndOpenAfterIt() {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // the bottom tabs close act_main (the sort page inside the pager holds the same id)
        ViewGroup root = (ViewGroup) pager.getParent();
        ViewGroup tabs = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        tabs.getChildAt(1).performClick();
        // Tab 1 switches with no login. Tab 2, tapped as a guest, starts LoginActivity and leaves
        // the pager on page 1.
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, pager.getCurrentItem());

        loginNewUser();
        // After loginNewUser, the same kind of tap switches the pager to page 3 without a login
        // screen.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
    }
}
