/*
 * Subclasses supply the layout and two setup hooks. dispatchTouchEvent sees every touch before the
 * child views do and uses it to detect the edge swipe. A single progress dialog is created on
 * first use, reused for later calls, and dismissed in onDestroy.
 */
package com.garvalio.saishiyugu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import butterknife.ButterKnife;

import com.garvalio.baseframe.view.BaseToast;

/**
 * 基类：设置布局并绑定控件后依次调用 initData、initEvent。
 * A swipe from the left edge to the right finishes the screen unless setSwipeBackEnable(false).
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    private boolean isSwipeBackEnable = true;
    /**
     * x of the touch that started at the left edge, or -1 when the current touch did not.
     */
    private float mSwipeStartX = -1;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to happen before initData and initEvent, which use the bound fields.
        ButterKnife.bind(this);
        initData();
        initEvent();
    }

    public Activity getActivity() {
        return this;
    }

    public void setSwipeBackEnable(boolean enable) {
        isSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnable) {
            // 20 dp converted to pixels, for example 60 px at density 3.
            float edge = 20 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Every new gesture resets the start, so only a touch that begins inside the
                    // edge strip can close the screen.
                    mSwipeStartX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // 从左边缘滑过三分之一屏宽则关闭页面
                    if (mSwipeStartX >= 0 && ev.getX() - mSwipeStartX > getWindow().getDecorView().getWidth() / 3f) {
                        mSwipeStartX = -1;
                        onBackPressed();
                        // Consuming the up event keeps child views from treating the swipe as a
                        // click.
                        return true;
                    }
                    mSwipeStartX = -1;
                    break;
            }
        }
        // All other events, and every event when swiping is off, reach the views as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back is handled only while this screen is not already closing.
     */
    protected boolean isBackPressed() {
        return !isFinishing();
    }

    public void showToast(String message) {
        BaseToast.show(this, message);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        // Message and cancelable are updated even when the dialog is already showing; show is
        // skipped while the screen is finishing.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the window goes away avoids a leaked-window error.
        dismissProgressDialog();
        super.onDestroy();
    }
}
