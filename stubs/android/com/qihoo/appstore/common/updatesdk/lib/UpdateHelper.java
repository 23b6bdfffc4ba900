package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Qihoo app-store update SDK (not served): an app store that always answers
 * that no newer version exists. A manual check says so on screen; an automatic one stays quiet.
 */
public class UpdateHelper {
    private static final UpdateHelper sInstance = new UpdateHelper();
    private Context mContext;

    public static UpdateHelper getInstance() {
        return sInstance;
    }

    public void init(Context context, int color) {
        mContext = context;
    }

    public void setDebugMode(boolean debug) {
    }

    public void manualUpdate(String packageName) {
        Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
    }

    public void autoUpdate(String packageName, boolean isForce, long interval) {
    }
}
