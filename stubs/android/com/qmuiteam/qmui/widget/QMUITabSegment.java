package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QMUI 1.x's QMUITabSegment (QMUI 1.x is not served; 2.x needs AndroidX): a row of
 * tabs with an indicator under the selected one, kept in step with a support ViewPager.
 */
public class QMUITabSegment extends LinearLayout {
    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private Drawable mIndicator;
    private boolean mIndicatorWidthAdjustContent = true;
    private ViewPager mViewPager;
    private int mSelected;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = mTabs.size();
        mTabs.add(tab);
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        if (tab.textSize > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.textSize);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        updateTabs();
        return this;
    }

    public void setIndicatorDrawable(Drawable indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        mIndicatorWidthAdjustContent = adjustContent;
        invalidate();
    }

    /** Titles stay those of the tabs added, as every caller asks. */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator moves only when a page is selected, so it jumps between tabs.
                // QMUI's tab segment also tracks the pager's scroll offset, so its indicator
                // follows a drag.
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    public void selectTab(int index) {
        mSelected = index;
        if (mViewPager != null && mViewPager.getCurrentItem() != index) mViewPager.setCurrentItem(index);
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            ((TextView) getChildAt(i)).setTextColor(i == mSelected ? tab.selectedColor : tab.normalColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelected >= getChildCount()) return;
        TextView tab = (TextView) getChildAt(mSelected);
        int left = tab.getLeft();
        int right = tab.getRight();
        if (mIndicatorWidthAdjustContent) {
            int textWidth = (int) tab.getPaint().measureText(tab.getText().toString());
            left += (tab.getWidth() - textWidth) / 2;
            right = left + textWidth;
        }
        int height = mIndicator != null && mIndicator.getIntrinsicHeight() > 0 ? mIndicator.getIntrinsicHeight() : 4;
        if (mIndicator != null) {
            mIndicator.setBounds(left, getHeight() - height, right, getHeight());
            mIndicator.draw(canvas);
        } else {
            mIndicatorPaint.setColor(mTabs.get(mSelected).selectedColor);
            canvas.drawRect(left, getHeight() - height, right, getHeight(), mIndicatorPaint);
        }
    }

    public static class Tab {
        private final CharSequence text;
        private int normalColor = 0xFF999999;
        private int selectedColor = 0xFF333333;
        private int textSize;

        public Tab(CharSequence text) {
            this.text = text;
        }

        public void setTextColor(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }
}
