package com.qmuiteam.qmui.util;

import android.content.Context;

/**
 * Stand-in for QMUI 1.x's QMUIDisplayHelper (QMUI 1.x is not served; 2.x needs AndroidX).
 */
public class QMUIDisplayHelper {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
