/*
 * My-purchases screen with two tabs over a pager. initTabs adds the two tab labels and the
 * indicator. initPager then creates one BuyListFragment per tab, passing each its position through
 * the "index" argument, and links the pager to the tabs. The two tabs and the loop count in
 * initPager must stay equal so that each tab has its page.
 */
package com.garvalio.saishiyugu.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.garvalio.baseframe.adapter.ListFragmentPagerAdapter;
import com.garvalio.baseframe.utils.ResUtil;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.garvalio.saishiyugu.fragment.BuyListFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的购买
 */

public class BuyListActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.tabs_buy)
    QMUITabSegment tabs_buy;
    @BindView(R.id.vp_buy)
    ViewPager vp_buy;

    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_list;
    }

    @Override
    protected void initData() {
        setSwipeBackEnable(false);
        topbar.setTitle(R.string.my_buy);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTabs();
        initPager();

    }

    @Override
    protected void initEvent() {

    }


    private void initTabs() {
        int normalColor = ResUtil.getColor(this, R.color.black_normal);
        QMUITabSegment.Tab tab0 = new QMUITabSegment.Tab("模拟比分");
        // Normal and selected colours are the same, so only the indicator drawable marks the
        // selected tab.
        tab0.setTextColor(normalColor, normalColor);
        tab0.setTextSize(QMUIDisplayHelper.dp2px(this, 15));

        QMUITabSegment.Tab tab1 = new QMUITabSegment.Tab("会员");
        tab1.setTextColor(normalColor, normalColor);
        tab1.setTextSize(QMUIDisplayHelper.dp2px(this, 15));

        // 设置Indicator
        Drawable indicator = ResUtil.getDrawable(this, R.drawable.indicator_news_selected);
        tabs_buy.setIndicatorDrawable(indicator);
        // With false, the indicator does not size itself to the label text.
        tabs_buy.setIndicatorWidthAdjustContent(false);

        tabs_buy.addTab(tab0).addTab(tab1);
    }

    private void initPager() {
        // Clearing first keeps the list at exactly two fragments if initPager runs again.
        mFragmentList.clear();
        for (int i = 0; i < 2; i++) {
            Bundle args = new Bundle();
            // Position 0 matches the first tab and 1 matches the second.
            args.putInt("index", i);
            Fragment fragment = BaseFragment.newInstance(BuyListFragment.class, args);
            mFragmentList.add(fragment);
        }

        ListFragmentPagerAdapter mListFragmentPagerAdapter = new ListFragmentPagerAdapter(
                getSupportFragmentManager(), mFragmentList);
        vp_buy.setAdapter(mListFragmentPagerAdapter);
        // false keeps the tabs added in initTabs rather than replacing them with titles from the
        // adapter.
        tabs_buy.setupWithViewPager(vp_buy, false);
    }
}
