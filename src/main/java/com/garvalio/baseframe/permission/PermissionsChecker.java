/*
 * Checks runtime permissions and holds the permission set used for taking photos.
 */
package com.garvalio.baseframe.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionsChecker {
    public static final String[] PERMISSIONS_TAKE_PHOTO = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 是否缺少其中某个权限
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; an empty list means nothing is
        // lacking and gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
