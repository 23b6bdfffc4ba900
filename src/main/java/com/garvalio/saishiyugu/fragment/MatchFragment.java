/*
 * Hosts the schedule screen: a spacer sized to the status bar sits above a radio-group tab bar
 * that switches between two child fragments shown in fl_match. initData sizes the spacer, then
 * initTabs builds the fragments and hands them, with the container id and radio group, to
 * FragmentTabAdapter.
 */
package com.garvalio.saishiyugu.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.garvalio.baseframe.adapter.FragmentTabAdapter;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.fragment.match.Match_LQ_Fragment;
import com.garvalio.saishiyugu.fragment.match.Match_ZQ_Fragment;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 赛程
 * PackageName : com.garvalio.saishiyugu.fragment
 */
public class MatchFragment extends BaseFragment {

    @BindView(R.id.status_view)
    View status_view;
    @BindView(R.id.tbs_match)
    RadioGroup tbs_match;
    @BindView(R.id.fl_match)
    FrameLayout fl_match;

    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentTabAdapter mTabAdapter;

    @Override
    protected int layoutId() {
        return R.layout.fragment_match;
    }

    @Override
    protected void initData() {
        // The spacer takes the status bar's height so the content below starts under it;
        // LinearLayout params assume a LinearLayout parent.
        status_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIStatusBarHelper.getStatusbarHeight(mContext)));
        initTabs();
    }

    @Override
    protected void initEvent() {

    }

    private void initTabs() {
        // The list is cleared so a repeat call does not add duplicates; the child fragment manager
        // ties the tab fragments to this fragment.
        mFragmentList.clear();
        mFragmentList.add(BaseFragment.newInstance(Match_ZQ_Fragment.class, null));
        mFragmentList.add(BaseFragment.newInstance(Match_LQ_Fragment.class, null));
        mTabAdapter = new FragmentTabAdapter(getChildFragmentManager(), mFragmentList, R.id.fl_match, tbs_match);
    }
}
