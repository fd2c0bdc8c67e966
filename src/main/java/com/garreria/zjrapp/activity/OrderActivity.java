/*
 * Shows orders in tabs, with one OrderFragment for each title in the order_tab array. Each
 * fragment gets, through its arguments, the integer at the same index in order_tab_int. start()
 * sends an optional tab index, which is read in initParams and selected once the pager is set up.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.fragment.OrderFragment;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.TitleView;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity {
    private TitleView titleView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private String[] tabTitles;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * 初始点击的哪个标签
     */
    private int initialTab = -1;

    public static void start(Context context, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(context.getString(R.string.intent_key), index);
        IntentUtils.startActivityWithBundle(context, OrderActivity.class, bundle);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent. So extras without this key select
            // the first tab.
            initialTab = bundle.getInt(getString(R.string.intent_key));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_order;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        tabLayout = (SlidingTabLayout) findViewById(R.id.viewpagertab);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        titleView.setDividerLine(View.GONE);
    }

    @Override
    protected void initData() {
        //初始化tab
        tabTitles = getResources().getStringArray(R.array.order_tab);
        int tabs[] = getResources().getIntArray(R.array.order_tab_int);
        // The two arrays are paired by index. order_tab_int must have at least as many entries as
        // order_tab, or tabs[i] will throw.
        for (int i = 0; i < tabTitles.length; i++) {

            OrderFragment orderFragment = new OrderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.intent_key_integer), tabs[i]);
            orderFragment.setArguments(bundle);
            fragments.add(orderFragment);
        }
        // destroyItem is overridden to do nothing, so pages that scroll out of view are not
        // detached. The fragments held in the list stay in place.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {

            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // Linked after the adapter is set, so the tab labels come from getPageTitle.
        tabLayout.setViewPager(viewPager);
        //选中tab
        if (initialTab != -1) {
            // The tabs and the pager are both set to the same index. The index must be below the
            // number of tabs.
            tabLayout.setCurrentTab(initialTab);
            viewPager.setCurrentItem(initialTab);
        }

    }
}
