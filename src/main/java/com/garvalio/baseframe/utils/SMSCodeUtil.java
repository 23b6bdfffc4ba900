/*
 * Drives a verification-code button through three states: disabled with a sending label, disabled
 * with a per-second countdown, and enabled again. The constructor sets the sending state, and
 * start replaces any running countdown with a new timer. When the timer finishes it calls failed,
 * so both expiry and a reported failure end in the same re-enabled state.
 */
package com.garvalio.baseframe.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

public class SMSCodeUtil {
    private Button mButton;
    private SMSCodeTimer mTimer;
    /**
     * Tick length in milliseconds; it is also the divisor that turns the remaining milliseconds
     * into whole seconds.
     */
    private final long TIME_LONG = 1000;
    private final String enableStr = "发送验证码";
    private final String sending = "发送中";
    private final String disableStr = "(%1d)秒后可重新发送";

    public SMSCodeUtil(Button button) {
        mButton = button;
        if (mButton != null) {
            mButton.setClickable(false);
            mButton.setEnabled(false);
            mButton.setSelected(true);
            mButton.setText(sending);
        }
    }

    /**
     * Cancels any running timer first, so two countdowns never write to the button at once.
     * start(60) counts down 60000 ms in 1000 ms ticks, and start(0) finishes at once and
     * re-enables the button.
     */
    public synchronized void start(int second) {
        if (mTimer != null) mTimer.cancel();
        mTimer = new SMSCodeTimer(second);
        mTimer.start();
    }

    public void failed() {
        // Cancels the countdown before re-enabling, so a pending tick cannot overwrite the send
        // label.
        cancel();
        if (mButton != null) {
            if (!TextUtils.isEmpty(enableStr)) mButton.setText(enableStr);
            mButton.setClickable(true);
            mButton.setEnabled(true);
            mButton.setSelected(false);
        }
    }

    public void cancel() {
        if (mTimer != null) mTimer.cancel();
    }

    private class SMSCodeTimer extends CountDownTimer {

        public SMSCodeTimer(long second) {
            super(second * TIME_LONG, TIME_LONG);
            if (mButton != null) {
                mButton.setClickable(false);
                mButton.setEnabled(false);
                mButton.setSelected(true);
                mButton.setText(String.format(disableStr, second));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms left shows as 59.
            if (mButton != null && !TextUtils.isEmpty(disableStr))
                mButton.setText(String.format(disableStr, millisUntilFinished / TIME_LONG));
        }

        @Override
        public void onFinish() {
            failed();
        }
    }
}
