/*
 * Starts update checks for the running app through the UpdateHelper singleton, keyed by the app's
 * package name. Each method runs the same setup in the same order: init with the application
 * context and a color, then debug mode on, then the update call. Nothing happens if the package
 * name is empty.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

public class UpdateUtil {
    public static void checkUpdateWithTips(Context context, int color) {
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            UpdateHelper.getInstance().init(context.getApplicationContext(), color);
            UpdateHelper.getInstance().setDebugMode(true);
            // A manual check, unlike the two autoUpdate variants below.
            UpdateHelper.getInstance().manualUpdate(packageName);
        }
    }

    public static void checkUpdate(Context context, int color) {
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            UpdateHelper.getInstance().init(context.getApplicationContext(), color);
            UpdateHelper.getInstance().setDebugMode(true);
            // The two autoUpdate callers differ only in the boolean argument, false here and true
            // in checkForceUpdate; both pass 60 * 1000.
            UpdateHelper.getInstance().autoUpdate(packageName, false, 60 * 1000);
        }
    }

    public static void checkForceUpdate(Context context, int color) {
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            UpdateHelper.getInstance().init(context.getApplicationContext(), color);
            UpdateHelper.getInstance().setDebugMode(true);
            UpdateHelper.getInstance().autoUpdate(packageName, true, 60 * 1000);
        }
    }

}
