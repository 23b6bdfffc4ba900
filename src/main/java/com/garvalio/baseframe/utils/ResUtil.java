/*
 * Static helpers that load a drawable, color, string, string array or bitmap by resource ID and
 * return a fallback instead of throwing. An ID of 0 skips the lookup. A
 * Resources.NotFoundException is printed and swallowed, so in both cases callers get null, 0 or an
 * empty string. The drawable and color helpers use the newer Context method on API levels that
 * have it and the older Resources method otherwise.
 */
package com.garvalio.baseframe.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

public class ResUtil {
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context ctx, int resId) {
        Drawable drawable = null;
        try {
            if (resId != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = ctx.getDrawable(resId);
                } else {
                    drawable = ctx.getResources().getDrawable(resId);
                }
                // Bounds are set to the minimum size, so the returned drawable already has an area
                // without the caller setting bounds, provided it reports a nonzero minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static int getColor(Context ctx, int resId) {
        // A result of 0 is also the fully transparent color, so callers cannot tell a missing
        // resource from a transparent one.
        int color = 0;
        try {
            if (resId != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = ctx.getColor(resId);
                } else {
                    color = ctx.getResources().getColor(resId);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

    public static String getString(Context ctx, int resId) {
        String str = "";
        try {
            if (resId != 0) {

                str = ctx.getString(resId);
                // Falls back to Resources.getString when the Context lookup yields empty text;
                // both read the same resource, so an empty string resource stays empty.
                if (TextUtils.isEmpty(str)) {
                    str = ctx.getResources().getString(resId);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String[] getStringArray(Context ctx, int resId) {
        String[] str = null;
        try {
            if (resId != 0) {
                str = ctx.getResources().getStringArray(resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static Bitmap getBitmap(Context ctx, int resId, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            if (resId != 0) {
                // A null options argument uses the decoder defaults. With options, a flag such as
                // inJustDecodeBounds makes the result null while the size fields are still filled
                // in.
                if (options == null) {
                    bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
                } else {
                    bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId, options);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static Bitmap getBitmap(Context ctx, int resId) {
        return getBitmap(ctx, resId, null);
    }
}
