package com.qmuiteam.qmui.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for QMUI 1.x's QMUIResHelper (QMUI 1.x is not served; 2.x needs AndroidX).
 */
public class QMUIResHelper {
    /** The colour a theme attribute holds; 0 (transparent) when the theme does not hold it. */
    public static int getAttrColor(Context context, int attrRes) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attrRes, value, true) ? value.data : 0;
    }
}
