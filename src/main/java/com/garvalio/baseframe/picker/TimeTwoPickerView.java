/*
 * Chains two date-time pickers from one builder. build creates only the first picker. Confirming
 * it stores the date, then builds and shows the second picker, and confirming the second hands
 * both dates to the caller's listener. Builder settings apply to both pickers, and setDate gives
 * each picker its own starting value.
 */
package com.garvalio.baseframe.picker;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择两个时间（如开始与结束）：先选第一个，确定后再选第二个，两个都选好后一起回调。
 */
public class TimeTwoPickerView {
    private final TimePickerView mFirst;

    private TimeTwoPickerView(TimePickerView first) {
        mFirst = first;
    }

    public void show() {
        mFirst.show();
    }

    public static class Builder {
        /**
         * Built only when the first date is confirmed, so it uses whatever settings the builder
         * holds at that moment, and each confirmation makes a fresh picker.
         */
        private final TimePickerView.Builder mFirst;
        private final TimePickerView.Builder mSecond;
        /**
         * Shared between the two callbacks and overwritten by each first confirmation, so the pair
         * always carries the latest first choice.
         */
        private Date mFirstDate;

        public Builder(Context context, final OnTimeSelectListener listener) {
            mFirst = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    mFirstDate = date;
                    mSecond.build().show();
                }
            });
            mSecond = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The view passed on is the one reported by the second picker.
                    listener.onTimeSelect(mFirstDate, date, v);
                }
            });
        }

        public Builder setType(boolean[] type) {
            mFirst.setType(type);
            mSecond.setType(type);
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            mFirst.setLabel(year, month, day, hours, mins, seconds);
            mSecond.setLabel(year, month, day, hours, mins, seconds);
            return this;
        }

        public Builder setDate(Calendar date1, Calendar date2) {
            mFirst.setDate(date1);
            mSecond.setDate(date2);
            return this;
        }

        public TimeTwoPickerView build() {
            return new TimeTwoPickerView(mFirst.build());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date1, Date date2, View v);
    }
}
