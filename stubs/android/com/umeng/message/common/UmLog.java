package com.umeng.message.common;

import android.util.Log;

/**
 * Stand-in for Umeng push's UmLog.
 */
public class UmLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
