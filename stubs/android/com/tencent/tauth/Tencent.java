package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the Tencent QQ SDK's Tencent (not served). QQ is not installed here, so a share
 * says so.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Toast.makeText(activity, "没有安装QQ", Toast.LENGTH_SHORT).show();
    }
}
