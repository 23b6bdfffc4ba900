package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's UmengNotificationClickHandler: the push service hands it each
 * notification the user taps.
 */
public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage message) {
    }
}
