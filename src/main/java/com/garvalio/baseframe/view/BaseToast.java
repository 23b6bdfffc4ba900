/*
 * Shows centered short toasts through one lazily created instance, which remembers the last
 * message and when it was shown. A repeat of that message less than two seconds later is dropped;
 * a different message always shows.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class BaseToast {
    private static BaseToast mToast = null;
    private CharSequence lastMessage;
    private final long TIME_SHORT = 2000;
    private long lastTime;

    private void showToast(Context ctx, CharSequence message) {
        // TextUtils.equals treats two nulls as equal. Because uptimeMillis is not affected by
        // wall-clock changes, the same text repeated after 1.5 s is dropped and after 2 s is
        // shown.
        if (!TextUtils.equals(message, lastMessage) || SystemClock.uptimeMillis() - lastTime >= TIME_SHORT) {
            final Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastMessage = message;
            lastTime = SystemClock.uptimeMillis();
        }
    }

    public static void show(Context ctx, CharSequence message) {
        if (mToast == null) {
            mToast = new BaseToast();
        }
        mToast.showToast(ctx, message);
    }

}
