/*
 * Draws A to Z and "#" spaced evenly down the view and turns touches into letter choices.
 * onTouchEvent maps the touch height to a letter and highlights it through mChoose. It then shows
 * the letter in the optional toast view and asks the SectionIndexer for that letter's list
 * position before calling the listener. Lifting or cancelling the touch clears the highlight and
 * hides the toast view, and every event triggers a redraw.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引栏：按住或滑过字母时在 toastView 中显示该字母，并回调 SectionIndexer 给出的列表位置。
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mToastView;
    private SectionIndexer mIndexer;
    private OnIndexChangeListener mListener;
    /**
     * Index into LETTERS of the highlighted letter, or -1 when no touch is in progress.
     */
    private int mChoose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 11 scaled pixels, so the letters follow the user's font size setting.
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setToastView(TextView toastView) {
        mToastView = toastView;
    }

    public void setOnIndexChangeListener(SectionIndexer indexer, OnIndexChangeListener listener) {
        mIndexer = indexer;
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            // Places each baseline so the text sits roughly centred in its slot; for example, slot
            // height 20 and text size 10 put the first letter's baseline at 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a 540 px bar has 20 px slots, and a touch at y 45 gives 45 / 540 × 27 = 2.25,
        // which is "C". Touches above or below the bar are clamped to the first or last letter.
        int position = (int) (event.getY() / getHeight() * LETTERS.length);
        position = Math.max(0, Math.min(LETTERS.length - 1, position));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mToastView != null) mToastView.setVisibility(GONE);
                break;
            default:
                // Only a change of letter updates the toast and fires the callback, so sliding
                // within one slot fires once.
                if (position != mChoose) {
                    mChoose = position;
                    String letter = LETTERS[position];
                    if (mToastView != null) {
                        mToastView.setText(letter);
                        mToastView.setVisibility(VISIBLE);
                    }
                    // The letter's character code is passed as the section, for example 65 for
                    // "A".
                    int index = mIndexer == null ? -1 : mIndexer.getPositionForSection(letter.charAt(0));
                    // 列表中没有该字母时不回调
                    if (mListener != null && index >= 0) {
                        mListener.onIndexChange(index, position, letter);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public interface OnIndexChangeListener {
        /**
         * @param index    列表中该字母的第一项位置
         * @param position 字母在索引栏中的位置
         * @param letter   字母
         */
        void onIndexChange(int index, int position, String letter);
    }
}
