package com.garvalio.saishiyugu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的文字：每条停留 textStillTime 毫秒后向上滚到下一条，点击时回调当前条的下标。
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mTextList = new ArrayList<>();
    private long mTextStillTime = 3000;
    private int mCurrentIndex = -1;
    private boolean isScrolling;
    private OnItemClickListener mListener;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            next();
            mHandler.postDelayed(this, mTextStillTime);
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mCurrentIndex >= 0) {
                    mListener.onItemClick(mCurrentIndex);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void setTextStillTime(long time) {
        mTextStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置文字列表，从第一条开始显示
     */
    public void setTextList(List<String> list) {
        mTextList.clear();
        mTextList.addAll(list);
        mCurrentIndex = -1;
        next();
    }

    private void next() {
        if (mTextList.isEmpty()) {
            mCurrentIndex = -1;
            setCurrentText("");
            return;
        }
        mCurrentIndex = (mCurrentIndex + 1) % mTextList.size();
        setText(mTextList.get(mCurrentIndex));
    }

    public void startAutoScroll() {
        if (!isScrolling) {
            isScrolling = true;
            mHandler.postDelayed(mScrollTask, mTextStillTime);
        }
    }

    public void stopAutoScroll() {
        isScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
