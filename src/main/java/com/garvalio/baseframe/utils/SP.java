/*
 * Stores and reads strings in one private SharedPreferences file named by NAME.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;

/**
 * 本地缓存（SharedPreferences），未保存的键读出 ""
 */
public class SP {
    private static final String NAME = "sp_data";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
