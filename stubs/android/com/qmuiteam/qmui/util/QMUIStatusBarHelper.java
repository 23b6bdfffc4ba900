package com.qmuiteam.qmui.util;

import android.content.Context;

/**
 * Stand-in for QMUI 1.x's QMUIStatusBarHelper (QMUI 1.x is not served; 2.x needs AndroidX).
 */
public class QMUIStatusBarHelper {
    public static int getStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
