package com.garvalio.saishiyugu.share;

import android.os.Handler;
import android.os.Looper;

/**
 * QQ 分享需在主线程调用
 */
public class QQShareThreadManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
