/*
 * Opens the coupon list for a new user and taps its right title view to reach the rules page. The
 * test then checks that the HTML loaded into the WebView through loadDataWithBaseURL holds the
 * server's rule text.
 */
package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;

import org.junit.Test;

/** The document pages (J37): the coupon rules the coupon list links to. */
public class WebActivityTest extends AppTestCase {

    @Test
    public void theCouponRulesShowTheServersDocument() {
        loginNewUser();
        Activity coupons = start(CouponListActivity.class, new Intent());
        Activity rules = SettingActivityTest.next(coupons, R.id.view_right);
        waitForText(rules, "优惠券使用说明");
        // The shadow keeps the data of the last loadDataWithBaseURL call, which is the page's
        // HTML.
        String html = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("每笔订单限用一张优惠券"));
    }
}
