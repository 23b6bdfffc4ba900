package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView 3.x's TimePickerView (not served): a dialog with a wheel for
 * each shown field (year, month, day, hour, minute, second), each followed by its label;
 * confirming reports the chosen time.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final Calendar mDate;
    private final LinearLayout mWheels;
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mDate = (Calendar) builder.date.clone();
        mWheels = new LinearLayout(mContext);
        mWheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            mPickers[i] = new NumberPicker(mContext);
            mPickers[i].setMinValue(RANGES[i][0]);
            mPickers[i].setMaxValue(RANGES[i][1]);
            mPickers[i].setValue(mDate.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            TextView label = new TextView(mContext);
            label.setText(builder.labels[i]);
            int visibility = builder.type[i] ? View.VISIBLE : View.GONE;
            mPickers[i].setVisibility(visibility);
            label.setVisibility(visibility);
            mWheels.addView(mPickers[i]);
            mWheels.addView(label);
        }
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setView(mWheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar date = (Calendar) mDate.clone();
                        date.set(Calendar.DAY_OF_MONTH, 1);
                        for (int i = 0; i < FIELDS.length; i++) {
                            if (FIELDS[i] != Calendar.DAY_OF_MONTH)
                                date.set(FIELDS[i], mPickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                        }
                        // The day wheel keeps 1 to 31 for every month. The library's day wheel
                        // shrinks to the month's length as the year or month turns. Here the day
                        // is first set to 1, so setting the month cannot roll over. On confirm the
                        // chosen day is then cut to the month's end, so day 31 with February 2019
                        // gives 28 February.
                        date.set(Calendar.DAY_OF_MONTH, Math.min(mPickers[2].getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        // The view given to the listener is the row of wheels. The library passes
                        // the view handed to show(View) instead.
                        mListener.onTimeSelect(date.getTime(), mWheels);
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Calendar date = Calendar.getInstance();

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }
}
