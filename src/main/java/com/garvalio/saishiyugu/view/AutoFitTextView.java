package com.garvalio.saishiyugu.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.garvalio.baseframe.utils.TextViewUtil;

/**
 * 文字超出宽度时缩小字号，使其在一行内显示完整；每次换字从布局给定的字号开始缩。
 */
public class AutoFitTextView extends AppCompatTextView {
    private final float mMaxTextSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    private void fit() {
        // 构造中设置文字时 mMaxTextSize 尚未赋值，且未测量时无宽度可比
        if (mMaxTextSize > 0 && getMeasuredWidth() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
            TextViewUtil.setTextAutoWidth(this);
        }
    }
}
