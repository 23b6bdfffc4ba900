/*
 * Hosts the three odds pages for one match, using tab labels from the string resources. Each page
 * is a TeamOddsFragment that receives the same match id with index 0 and its own position from 0
 * to 2. The tab segment and the ViewPager are linked, so tab i shows page i.
 */
package com.garvalio.saishiyugu.fragment.team;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.garvalio.baseframe.adapter.ListFragmentPagerAdapter;
import com.garvalio.baseframe.utils.ResUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class Team_ZQ_OddsFragment extends BaseFragment {

    @BindView(R.id.tabs_odds)
    QMUITabSegment tabs_odds;
    @BindView(R.id.vp_odds)
    ViewPager vp_odds;

    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_team_zq_odds;
    }

    @Override
    protected void initData() {
        initTabs();
        initPager();
    }

    @Override
    protected void initEvent() {

    }

    private void initTabs() {
        int colorNormal = ResUtil.getColor(mContext, R.color.light_gray);
        int colorSelected = ResUtil.getColor(mContext, R.color.txt_red);

        // The order of the tabs must match the order of the pages built in initPager, because the
        // segment selects pages by position.
        QMUITabSegment.Tab tab0 = new QMUITabSegment.Tab(getString(R.string.ouzhi));
        tab0.setTextColor(colorNormal, colorSelected);
        tab0.setTextSize(QMUIDisplayHelper.dp2px(mContext, 11));

        QMUITabSegment.Tab tab1 = new QMUITabSegment.Tab(getString(R.string.yapan));
        tab1.setTextColor(colorNormal, colorSelected);
        tab1.setTextSize(QMUIDisplayHelper.dp2px(mContext, 11));

        QMUITabSegment.Tab tab2 = new QMUITabSegment.Tab(getString(R.string.rangqiu));
        tab2.setTextColor(colorNormal, colorSelected);
        tab2.setTextSize(QMUIDisplayHelper.dp2px(mContext, 11));

        tabs_odds.addTab(tab0).addTab(tab1).addTab(tab2);

    }

    private void initPager() {
        // Stays 0 when no arguments are given, and is then passed on to every page unchanged.
        int id = 0;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // Cleared first so that a second call to initPager cannot append more than three pages.
        mFragmentList.clear();
        for (int i = 0; i < 3; i++) {
            Bundle args = new Bundle();
            // Every page uses index 0 and differs only in position, which TeamOddsFragment sends
            // as position+1 and uses to decide whether to show the handicap row.
            args.putInt("index",0);
            args.putInt("position",i);
            args.putInt("id", id);
            mFragmentList.add(BaseFragment.newInstance(TeamOddsFragment.class, args));
        }
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate pages or
        // reload their data.
        vp_odds.setOffscreenPageLimit(2);
        vp_odds.setAdapter(new ListFragmentPagerAdapter(getChildFragmentManager(), mFragmentList));

        // Passing false keeps the tabs added in initTabs instead of rebuilding them from the
        // adapter's page titles.
        tabs_odds.setupWithViewPager(vp_odds, false);

    }
}
