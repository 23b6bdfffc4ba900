/*
 * Drives a row of page-indicator dots for a ViewPager that may loop. The constructors choose the
 * dot drawables and build dots in ll_dots only when there is more than one page. onPageSelected
 * then highlights the dot at the page position modulo the dot count. With a total of 0 or 1 no
 * dots exist, getCount returns 0 and page changes leave the row as it is.
 */
package com.garvalio.baseframe.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvalio.baseframe.R;

/**
 * 循环页码适配
 */

public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {
    private ImageView[] dots;
    private LinearLayout ll_dots;
    private Context context;
    private int normalId;
    /** 选中的索引圆点 */
    private int selectedId;

    public LoopPageChangeListener(Context context, LinearLayout ll_dots, int total) {
        this.context = context;
        this.ll_dots = ll_dots;
        normalId = R.drawable.circle_normal;
        selectedId = R.drawable.circle_selected;
        if (total > 1)
            initDots(total);
    }

    public LoopPageChangeListener(Context context, LinearLayout ll_dots, int total, int normalDotResId, int selectDotResId) {
        this.context = context;
        this.ll_dots = ll_dots;
        // A resource id of 0 selects the library's own circle drawable for that state.
        normalId = normalDotResId == 0 ? R.drawable.circle_normal : normalDotResId;
        selectedId = selectDotResId == 0 ? R.drawable.circle_selected : selectDotResId;
        if (total > 1)
            initDots(total);
    }

    public int getCount() {
        return dots != null ? dots.length : 0;
    }

    public void initDots(int total) {
        // For example, with 12 pages only 10 dots are built, so page 11 highlights dot 11 % 10 =
        // 1.
        int maxDots=10;//圆点数量上限
        if(total>maxDots)
            total=maxDots;
        dots = new ImageView[total];// 圆点集合
        // Clearing first makes a repeated initDots call replace the row instead of adding to it.
        ll_dots.removeAllViews();
        for (int i = 0; i < total; i++) {
            if (context != null) {
                // 循环添加点对象
                ImageView iv_dot = new ImageView(context);
                // These LayoutParams sizes and margins are raw pixels, so dots are 15x15 px with 5
                // px on each side.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                lp.setMargins(5, 0, 5, 0);
                iv_dot.setLayoutParams(lp);
                dots[i] = iv_dot;
                ll_dots.addView(iv_dot);
                // 加入小圆点集合
                // 设置默认值
                if (i == 0) {
                    dots[i].setBackgroundResource(selectedId);
                } else {
                    dots[i].setBackgroundResource(normalId);
                }
            }
        }
        // A single dot happens only when initDots is called directly with total 1, because the
        // constructors skip totals of 1 or less.
        if (dots.length == 1) {
            dots[0].setVisibility(View.GONE);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 设置圆点光标
        if (dots != null) {
            if (dots.length > 1) {
                // The modulo lets loop-mode positions map onto the dots; position 23 with 10 dots
                // highlights dot 3.
                setImageBackground(position % dots.length, dots);
            } else if (dots.length == 1) {
                // 只有一个图片
                dots[0].setVisibility(View.GONE);
            }
        }
    }

    // 修改圆点状态
    private void setImageBackground(int selectItems, ImageView[] mImageViews) {
        // Every dot is reset each time, so only the selected one shows the selected drawable.
        for (int i = 0; i < mImageViews.length; i++) {
            if (i == selectItems) {
                mImageViews[i].setBackgroundResource(selectedId);
            } else {
                mImageViews[i].setBackgroundResource(normalId);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
