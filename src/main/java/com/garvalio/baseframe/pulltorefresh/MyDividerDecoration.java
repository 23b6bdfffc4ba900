/*
 * Adds spacing around each list item and, when a colour is set, fills the space below each item
 * with that colour.
 */
package com.garvalio.baseframe.pulltorefresh;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表间隔：每项下方留 height 像素，左右各留 margin 像素；color 为 0 时间隔透明
 */
public class MyDividerDecoration extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final int mMargin;
    private final Paint mPaint = new Paint();

    public MyDividerDecoration(int height) {
        this(height, 0, 0);
    }

    public MyDividerDecoration(int height, int margin, int color) {
        mHeight = height;
        mMargin = margin;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: height 2 and margin 16 inset each item by 16 px on both sides and leave 2 px
        // below it.
        outRect.set(mMargin, 0, mMargin, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing is skipped only for the colour value 0, which is what the one-argument
        // constructor passes.
        if (mPaint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The strip spans only the child's own width, so the side margins stay unpainted.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight, mPaint);
        }
    }
}
