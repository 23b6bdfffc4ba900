/*
 * A null or empty list hides its wheel. Each change on the first two wheels refills the wheels
 * after it, and an index past the end of a new list moves to that list's last item. The
 * first-wheel index given to the Builder is applied when setPicker is called, but the later two
 * wheels start at 0.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x's OptionsPickerView (not served): a dialog with up to three
 * linked wheels (the second lists the first's children, the third the second's); confirming
 * reports the three chosen indexes.
 */
public class OptionsPickerView<T> {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final LinearLayout mWheels;
    private final NumberPicker[] mPickers = new NumberPicker[3];
    private List<T> mOptions1 = Collections.emptyList();
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private final int mOption1;

    private OptionsPickerView(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mWheels = new LinearLayout(mContext);
        for (int i = 0; i < mPickers.length; i++) {
            mPickers[i] = new NumberPicker(mContext);
            mPickers[i].setWrapSelectorWheel(false);
            mWheels.addView(mPickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh();
            }
        };
        mPickers[0].setOnValueChangedListener(relink);
        mPickers[1].setOnValueChangedListener(relink);
        mOption1 = builder.option1;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        refresh();
        mPickers[0].setValue(mOption1);
        refresh();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickers[0].setValue(option1);
        refresh();
        mPickers[1].setValue(option2);
        refresh();
        mPickers[2].setValue(option3);
    }

    private void refresh() {
        int first = mPickers[0].getValue();
        fill(mPickers[0], mOptions1);
        fill(mPickers[1], mOptions2 == null ? null : mOptions2.get(Math.min(first, mOptions2.size() - 1)));
        List<List<T>> third = mOptions3 == null ? null : mOptions3.get(Math.min(first, mOptions3.size() - 1));
        fill(mPickers[2], third == null ? null : third.get(Math.min(mPickers[1].getValue(), third.size() - 1)));
    }

    private void fill(NumberPicker picker, List<T> items) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            return;
        }
        List<String> names = new ArrayList<>();
        for (T item : items) names.add(String.valueOf(item));
        int value = Math.min(picker.getValue(), names.size() - 1);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(value);
        picker.setVisibility(View.VISIBLE);
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setView(mWheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onOptionsSelect(mPickers[0].getValue(), mPickers[1].getValue(), mPickers[2].getValue(), mWheels);
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int option1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }
}
