/*
 * Pulling the first child that is not the spinner down, while it is at its top, moves it by half
 * the finger's travel. Releasing at or past 64dp holds it there, shows the spinner and calls
 * onRefresh; finishRefresh moves it back. Both move callbacks get the same offset, and touches are
 * ignored while disabled or refreshing.
 */
package com.qmuiteam.qmui.widget.pullRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for QMUI 1.x's QMUIPullRefreshLayout (QMUI 1.x is not served; 2.x needs AndroidX):
 * pulling its list down from the top, past a threshold, shows a spinner and calls onRefresh;
 * finishRefresh puts the list back.
 */
public class QMUIPullRefreshLayout extends FrameLayout {
    private final ProgressBar mRefreshView;
    private final int mTouchSlop;
    private final int mRefreshOffset;
    private OnPullListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mOffset;

    public QMUIPullRefreshLayout(Context context) {
        this(context, null);
    }

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshOffset = (int) (64 * getResources().getDisplayMetrics().density);
        mRefreshView = new ProgressBar(context);
        mRefreshView.setVisibility(GONE);
        addView(mRefreshView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void finishRefresh() {
        mRefreshing = false;
        mRefreshView.setVisibility(GONE);
        moveTarget(0);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mRefreshView) return getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (!isEnabled() || mRefreshing || target == null || target.canScrollVertically(-1)) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) mDragging = true;
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTarget((int) Math.max(0, (ev.getY() - mDownY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                if (mOffset >= mRefreshOffset) {
                    mRefreshing = true;
                    mRefreshView.setVisibility(VISIBLE);
                    mRefreshView.bringToFront();
                    moveTarget(mRefreshOffset);
                    if (mListener != null) mListener.onRefresh();
                } else {
                    moveTarget(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                moveTarget(0);
                return true;
        }
        return false;
    }

    private void moveTarget(int offset) {
        mOffset = offset;
        View target = target();
        if (target != null) target.setTranslationY(offset);
        if (mListener != null) {
            mListener.onMoveTarget(offset);
            mListener.onMoveRefreshView(offset);
        }
    }

    public interface OnPullListener {
        void onMoveTarget(int offset);

        void onMoveRefreshView(int offset);

        void onRefresh();
    }
}
