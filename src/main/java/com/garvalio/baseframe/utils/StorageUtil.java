/*
 * Gives the external storage root path with a trailing slash, so file names can be appended
 * directly.
 */
package com.garvalio.baseframe.utils;

import android.os.Environment;

/**
 * 存储路径工具
 */
public class StorageUtil {

    /**
     * 外部存储根目录，以 "/" 结尾
     */
    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
