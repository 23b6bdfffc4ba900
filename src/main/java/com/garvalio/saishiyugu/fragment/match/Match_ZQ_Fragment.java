/*
 * Hosts the three match tabs for sport index 0, pairing a QMUITabSegment with a ViewPager of
 * MatchChildFragment pages. initData adds the tabs before building the pager, and
 * setupWithViewPager binds them so tab i selects the page created with position i.
 */
package com.garvalio.saishiyugu.fragment.match;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.garvalio.baseframe.adapter.ListFragmentPagerAdapter;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName:Match_ZQ_Fragment
 * Describe:足球
 */
public class Match_ZQ_Fragment extends BaseFragment {

    @BindView(R.id.tabs_match_zq)
    QMUITabSegment tabs_match;
    @BindView(R.id.vp_match_zq)
    ViewPager vp_match;

    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_match_zq;
    }

    @Override
    protected void initData() {
        initTabs();
        initPager();
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Builds three tabs whose text stays white whether or not selected, sized 13 dp in pixels; the
     * order must stay in line with the positions 0, 1, 2 passed to the pages.
     */
    private void initTabs() {
        QMUITabSegment.Tab tab0 = new QMUITabSegment.Tab(getString(R.string.jishi));
        tab0.setTextColor(Color.WHITE, Color.WHITE);
        tab0.setTextSize(QMUIDisplayHelper.dp2px(mContext, 13));

        QMUITabSegment.Tab tab1 = new QMUITabSegment.Tab(getString(R.string.wanchang));
        tab1.setTextColor(Color.WHITE, Color.WHITE);
        tab1.setTextSize(QMUIDisplayHelper.dp2px(mContext, 13));

        QMUITabSegment.Tab tab2 = new QMUITabSegment.Tab(getString(R.string.saicheng));
        tab2.setTextColor(Color.WHITE, Color.WHITE);
        tab2.setTextSize(QMUIDisplayHelper.dp2px(mContext, 13));

        tabs_match.addTab(tab0).addTab(tab1).addTab(tab2);
    }

    private void initPager() {
        // Emptied first so a repeated initData call on this instance does not add a second set of
        // pages.
        mFragmentList.clear();

        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            // Every page gets index 0; MatchChildFragment sends index plus one to the API.
            bundle.putInt("index", 0);
            bundle.putInt("position", i);
            mFragmentList.add(BaseFragment.newInstance(MatchChildFragment.class, bundle));
        }

        // With three pages the limit is 2, so every page stays created while the user switches
        // tabs.
        vp_match.setOffscreenPageLimit(mFragmentList.size() - 1);
        vp_match.setAdapter(new ListFragmentPagerAdapter(getChildFragmentManager(), mFragmentList));
        // false means the tabs added in initTabs are used as they are rather than replaced by
        // adapter titles.
        tabs_match.setupWithViewPager(vp_match, false);
    }

}
