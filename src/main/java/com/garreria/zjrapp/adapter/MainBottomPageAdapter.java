/*
 * Serves a fixed list of fragments as ViewPager pages: page i is the fragment at index i and the
 * page count is the list size, so the list must not be null.
 */
package com.garreria.zjrapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainBottomPageAdapter extends FragmentPagerAdapter{
    private List<Fragment> fragments;

    public MainBottomPageAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
