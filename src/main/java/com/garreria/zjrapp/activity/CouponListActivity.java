/*
 * Shows the user's coupons in three swipeable tabs (usable, used, expired) bound to a sliding tab
 * strip, each tab a CouponFragment. The type, name and key extras read in initParams are forwarded
 * only to the first tab; every tab also gets its index under intent_key_id so the fragment knows
 * which list it shows. Fragments are created lazily, kept in fields and never torn down by the
 * adapter. The title's right button opens the coupon instructions web page.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.fragment.CouponFragment;
import com.garreria.zjrapp.view.NestingViewPager;
import com.garreria.zjrapp.view.TitleView;

/**
 * 优惠券列表页面
 */

public class CouponListActivity extends BaseActivity {
    private TitleView titleView;
    private SlidingTabLayout tabLayout;
    private NestingViewPager viewPager;

    private CouponFragment allFragment;
    private CouponFragment usedFragment;
    private CouponFragment expiredFragment;

    private String couponType;
    private String couponName;
    private String couponKey;

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Any of these may be null when the screen is started without extras; they are passed
            // only to the first tab.
            couponType = bundle.getString(getString(R.string.intent_key_type));
            couponName = bundle.getString(getString(R.string.intent_key_name));
            couponKey = bundle.getString(getString(R.string.intent_key));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_coupon_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (NestingViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        titleView.setDividerLine(View.GONE);
        titleView.setRightBtnTxt2(getString(R.string.user_intrduction), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web page identified by "coupons_desc"; the other arguments are left
                // empty.
                WebActivity.start(activity, "", "", "coupons_desc", "");
            }
        });
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter calls getItem only when the fragment manager has no fragment for
                // that position yet; the null checks on the fields mean each tab is built at most
                // once per activity instance.
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        if(allFragment == null) {
                            allFragment = new CouponFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.intent_key_type), couponType);
                            bundle.putString(getString(R.string.intent_key_name), couponName);
                            bundle.putString(getString(R.string.intent_key), couponKey);
                            // The tab index goes in as an int under intent_key_id: 0 usable, 1
                            // used, 2 expired.
                            bundle.putInt(getString(R.string.intent_key_id), position);
                            allFragment.setArguments(bundle);
                        }
                        fragment = allFragment;
                        break;
                    case 1:
                        if(usedFragment == null) {
                            usedFragment = new CouponFragment();
                            Bundle bundle = new Bundle();
                            // Tabs 1 and 2 get only their index, not the type, name and key
                            // extras.
                            bundle.putInt(getString(R.string.intent_key_id), position);
                            usedFragment.setArguments(bundle);
                        }
                        fragment = usedFragment;
                        break;
                    case 2:
                        if(expiredFragment == null) {
                            expiredFragment = new CouponFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt(getString(R.string.intent_key_id), position);
                            expiredFragment.setArguments(bundle);
                        }
                        fragment = expiredFragment;
                        break;
                }
                return fragment;
            }

            // Leaving this empty skips the superclass detach, so a page that scrolls out of the
            // offscreen range keeps its fragment attached and its state.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public int getCount() {
                // Must match the cases in getItem and getPageTitle; a fourth position would make
                // getItem return null and give the tab a null title.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = null;
                switch (position) {
                    case 0:
                        title = getString(R.string.can_use);
                        break;
                    case 1:
                        title = getString(R.string.hava_use);
                        break;
                    case 2:
                        title = getString(R.string.hava_out_date);
                        break;
                }
                return title;
            }
        });
        // Called after the adapter is set, because the tab strip builds its tabs from the
        // adapter's count and page titles.
        tabLayout.setViewPager(viewPager);
    }
}
