/*
 * Advances a ViewPager one page at a fixed period. A Timer thread posts MSG_CODE to mHandler every
 * period milliseconds. The handler runs on the thread that created this object and moves to the
 * next page while isLoop is set. onPause and onResume only toggle isLoop, so the timer keeps
 * ticking while paused; stopLoop cancels it.
 */
package com.garvalio.baseframe.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮询播放页面
 */

public class ViewPagerTool {
    private Timer mTimer;
    private ViewPager mViewPager;
    private final int MSG_CODE = 909;
    private boolean isLoop = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE:
                    // Ticks that arrive while paused are dropped, not queued.
                    if (isLoop)
                        next();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 滚动到下一个
     */
    private void next() {
        // getChildCount counts attached page views, not adapter items; with fewer than two the
        // pager is not moved.
        if (mViewPager != null && mViewPager.getChildCount() > 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 开始定时轮播，每隔period毫秒切换到下一页
     */
    public void startLoop(ViewPager viewPager, long period) {
        // Cancelling first keeps a restart from leaving two timers running.
        stopLoop();
        isLoop = true;
        mViewPager = viewPager;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_CODE);
            }
        }, period, period);
    }

    /**
     * 停止定时轮播
     */
    public void stopLoop() {
        isLoop = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mViewPager = null;
        }
    }

    public void onPause() {
        isLoop = false;
    }

    public void onResume() {
        isLoop = true;
    }
}
