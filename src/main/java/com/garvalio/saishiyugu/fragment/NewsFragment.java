/*
 * Builds the news screen: a spacer as tall as the status bar, a top bar with a fixed title, and a
 * two-tab segment bound to a ViewPager of two child fragments. initTabs adds the tabs and
 * initPager fills the page list, and tab 0 pairs with NewsOutFragment and tab 1 with
 * NewsDataFragment. Binding with useAdapterTitle false keeps the tabs built here instead of taking
 * titles from the adapter.
 */
package com.garvalio.saishiyugu.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.garvalio.baseframe.adapter.ListFragmentPagerAdapter;
import com.garvalio.baseframe.utils.ResUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.fragment.news.NewsDataFragment;
import com.garvalio.saishiyugu.fragment.news.NewsOutFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    @BindView(R.id.status_view)
    View status_view;
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tabs_news)
    QMUITabSegment tabs_news;
    @BindView(R.id.vp_news)
    ViewPager vp_news;

    /**
     * Page list handed to the pager adapter; its order decides which fragment each tab shows.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initData() {
        // Sets the spacer's height to the status bar's, so the top bar below it starts under the
        // system status bar.
        status_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                QMUIStatusBarHelper.getStatusbarHeight(mContext)));
        topbar.setTitle(R.string.news_title_nba);

        initTabs();
        initPager();
    }

    @Override
    protected void initEvent() {

    }

    private void initTabs() {
        int colorNormal = ResUtil.getColor(mContext, R.color.black_normal);

        QMUITabSegment.Tab tab0 = new QMUITabSegment.Tab("球队伤停");
        // Normal and selected colors are the same, so only the indicator drawable marks the chosen
        // tab.
        tab0.setTextColor(colorNormal, colorNormal);
        tab0.setTextSize(QMUIDisplayHelper.dp2px(mContext, 15));
        QMUITabSegment.Tab tab1 = new QMUITabSegment.Tab("进阶数据");
        tab1.setTextColor(colorNormal, colorNormal);
        tab1.setTextSize(QMUIDisplayHelper.dp2px(mContext, 15));

        tabs_news.setIndicatorDrawable(ResUtil.getDrawable(mContext, R.drawable.indicator_news_selected));
        // false keeps the indicator from being sized to each tab's text width.
        tabs_news.setIndicatorWidthAdjustContent(false);

        tabs_news.addTab(tab0)
                .addTab(tab1);
    }

    private void initPager() {
        // Clearing first avoids duplicate pages if initPager runs again on this instance.
        mFragmentList.clear();
        mFragmentList.add(newInstance(NewsOutFragment.class, null));
        mFragmentList.add(newInstance(NewsDataFragment.class, null));

        vp_news.setAdapter(new ListFragmentPagerAdapter(getChildFragmentManager(), mFragmentList));
        // false makes the segment keep tab0 and tab1 from initTabs rather than rebuilding tabs
        // from the adapter's page titles.
        tabs_news.setupWithViewPager(vp_news, false);
    }
}
