package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garreria.zjrapp.AppTestCase;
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
}
