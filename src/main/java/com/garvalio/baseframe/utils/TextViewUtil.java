/*
 * Helpers for styling and sizing TextView text. setTextColorSize concatenates the given strings
 * into one spannable, applying per-piece relative sizes and colours. The setTextAutoWidth
 * overloads shrink the text size one step at a time until the text fits the view's measured inner
 * width, so they only have an effect after the view has been measured.
 */
package com.garvalio.baseframe.utils;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * strings, colors and sizes are matched by index; colors or sizes may be null or shorter, and
     * any missing entry is treated as 0, meaning no span for that piece.
     */
    public static void setTextColorSize(TextView tv, String[] strings, int[] colors, float[] sizes) {
        if (tv != null && strings != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            for (int i = 0; i < strings.length; i++) {
                String str = strings[i];
                int color = 0;
                if (colors != null) color = (colors.length > i) ? colors[i] : 0;
                float size = 0;
                if (sizes != null) size = (sizes.length > i) ? sizes[i] : 0f;
                int len = str.length();
                // Empty pieces are skipped entirely, so they add nothing to the result and their
                // colour and size entries are ignored.
                if (len > 0) {
                    SpannableStringBuilder item = new SpannableStringBuilder(str);
                    // size is a multiplier of the current text size, e.g. 1.5f makes that piece
                    // 50% larger; 0 means leave the size alone.
                    if (size != 0) {
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(size);
                        item.setSpan(sizeSpan, 0, len,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Because 0 means "no colour", a colour value of exactly 0 can never be
                    // applied.
                    if (color != 0) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                color);
                        item.setSpan(colorSpan, 0, len,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ssb.append(item);
                }
            }
            tv.setText(ssb);
        }
    }

    public static void setTextAutoWidth(TextView textView) {
        if (textView != null) {
            Paint paint = textView.getPaint();
            String str = textView.getText().toString();
            // Available width is the measured width minus left and right padding. Before layout
            // the measured width is 0, so any non-empty text looks too wide.
            int width = textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            float realTextWidth = paint.measureText(str);
            int textSize = (int) paint.getTextSize();
            if (realTextWidth > width) {
                // Stops at the first size whose measured width fits; if none fits, the loop ends
                // after trying size 1.
                for (; textSize > 0; textSize--) {
                    textView.setTextSize(textSize);
                    realTextWidth = textView.getPaint().measureText(str);
                    if (realTextWidth <= width) {
                        break;
                    }
                }
            }
            textView.invalidate();
        }
    }

    public static void setTextAutoWidth(TextView textView, String text) {
        // Unlike the overload above, this one measures the given text rather than the current one,
        // and only sets it after the size is chosen. Null or empty text leaves the view untouched.
        if (textView != null&&!TextUtils.isEmpty(text)) {
            Paint paint = textView.getPaint();
            int width = textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            float realTextWidth = paint.measureText(text);
            float textSize = paint.getTextSize();
            if (realTextWidth > width) {
                for (; textSize > 0; textSize--) {
                    textView.setTextSize(textSize);
                    realTextWidth = textView.getPaint().measureText(text);
                    if (realTextWidth <= width) {
                        break;
                    }
                }
            }
            textView.setText(text);
            textView.invalidate();
        }
    }
}
