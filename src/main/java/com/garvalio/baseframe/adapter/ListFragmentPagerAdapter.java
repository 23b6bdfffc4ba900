/*
 * Serves a list of fragments to a ViewPager, one fragment per page, in list order.
 */
package com.garvalio.baseframe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以 fragment 列表为页面的 ViewPager 适配器
 */
public class ListFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is kept by reference, so getCount and getItem read its current state; the
     * pager still has to be told of changes through notifyDataSetChanged.
     */
    private List<Fragment> mFragmentList;

    public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
