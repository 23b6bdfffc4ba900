/*
 * Hosts four tab fragments (home, match, news, mine) in fl_main, switched by tabs_group through
 * FragmentTabAdapter. The tab-change listener keeps mCurrentTab as the last tab it allowed.
 * Choosing tab 3 with no stored access token switches back to an allowed tab and opens
 * AccountLoginActivity. The back press returns to tab 0 before leaving, and onNewIntent lets other
 * screens pick a tab through the "index" extra.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.garvalio.baseframe.adapter.FragmentTabAdapter;
import com.garvalio.baseframe.utils.SP;
import com.garvalio.baseframe.utils.UpdateUtil;
import com.garvalio.saishiyugu.Constant;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.fragment.BaseFragment;
import com.garvalio.saishiyugu.fragment.HomeFragment;
import com.garvalio.saishiyugu.fragment.MatchFragment;
import com.garvalio.saishiyugu.fragment.MineFragment;
import com.garvalio.saishiyugu.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页
 * 首页；赛事；新闻；我的
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.fl_main) FrameLayout fl_main;
    @BindView(R.id.tabs_group) RadioGroup tabs_group;

    private FragmentTabAdapter mTabAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Last tab the listener accepted; used to jump back when tab 3 needs a login.
     */
    private int mCurrentTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        setSwipeBackEnable(false);
        // initPagers creates mTabAdapter, which initEvent uses when it adds its listener.
        initPagers();
        UpdateUtil.checkUpdate(this, ContextCompat.getColor(this, R.color.colorPrimary));// 自动更新检测
    }

    @Override
    protected void initEvent() {
        // 选择tab时的监听器
        mTabAdapter.setOnTabChangedListener(new FragmentTabAdapter.OnTabChangedListener() {
            @Override
            public void onTabChanged(RadioGroup group, int checkedId, int index) {
                String token = SP.getString(MainActivity.this, Constant.SP_USER_ACCESS_TOKEN);// 访问令牌
                // For example, on tab 1 while logged out, tapping tab 3 keeps mCurrentTab at 1,
                // showTab(1) restores it, and the login screen opens. If mCurrentTab is already 3,
                // for example because the token was cleared, it falls back to tab 0.
                if (index == 3 && TextUtils.isEmpty(token)) {// 我的要求登录
                    if (mCurrentTab == index) {
                        mCurrentTab = 0;// 跳转首页
                    }
                    showTab(mCurrentTab);// 选中时返回
                    startActivity(new Intent(MainActivity.this, AccountLoginActivity.class));
                } else {
                    mCurrentTab = index;
                }
            }
        });
    }

    // 系统返回键监听
    @Override
    public void onBackPressed() {
        // Tab handling happens only when isBackPressed() returns true; from any tab other than 0
        // the back press shows tab 0 instead of closing.
        if (isBackPressed()) {
            if (mTabAdapter.getCurrentTab() != 0) {
                showTab(0);
            } else {
                super.onBackPressed();
            }
        }
    }

    // 保证onResume前执行
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra shows tab 0.
        int index = intent.getIntExtra("index", 0);// 切换后tab
        showTab(index);
    }

    /**
     * 设置四个pager
     */
    private void initPagers() {
        // The order of these adds fixes the tab indices 0 to 3 that the listener and onBackPressed
        // rely on.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(BaseFragment.newInstance(HomeFragment.class,  null));
        mFragmentList.add(BaseFragment.newInstance(MatchFragment.class,  null));
        mFragmentList.add(BaseFragment.newInstance(NewsFragment.class,  null));
        mFragmentList.add(BaseFragment.newInstance(MineFragment.class,  null));

        mTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mFragmentList, R.id.fl_main, tabs_group);
    }

    /**
     * 显示选项卡
     * @param index 选项卡的下标
     */
    public void showTab(int index) {
        mTabAdapter.showTab(index);
    }

    /**
     * Static, so the flag is shared by every MainActivity instance; a Timer thread resets it.
     */
    private static Boolean isExit = false;
    /**
     * A second call within 1000 ms of the first calls super.onBackPressed. Otherwise the call
     * shows the toast and schedules the flag to clear after a second.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;// 取消退出
                }
            }, 1000);
        } else {
            super.onBackPressed();
        }
    }
}
