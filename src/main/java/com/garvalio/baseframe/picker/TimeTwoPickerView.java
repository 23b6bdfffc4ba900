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
    private final Builder mBuilder;

    private TimeTwoPickerView(Builder builder) {
        mBuilder = builder;
    }

    public void show() {
        picker(mBuilder.date1, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date1, View v) {
                picker(mBuilder.date2, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date2, View v) {
                        mBuilder.listener.onTimeSelect(date1, date2, v);
                    }
                }).show();
            }
        }).show();
    }

    private TimePickerView picker(Calendar date, TimePickerView.OnTimeSelectListener listener) {
        TimePickerView.Builder builder = new TimePickerView.Builder(mBuilder.context, listener)
                .setType(mBuilder.type)
                .setDate(date);
        if (mBuilder.labels != null) {
            String[] l = mBuilder.labels;
            builder.setLabel(l[0], l[1], l[2], l[3], l[4], l[5]);
        }
        return builder.build();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels;
        private Calendar date1 = Calendar.getInstance();
        private Calendar date2 = Calendar.getInstance();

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

        public Builder setDate(Calendar date1, Calendar date2) {
            this.date1 = date1;
            this.date2 = date2;
            return this;
        }

        public TimeTwoPickerView build() {
            return new TimeTwoPickerView(this);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date1, Date date2, View v);
    }
}
