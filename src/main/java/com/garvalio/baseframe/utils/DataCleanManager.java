/*
 * Empties the app's internal and external cache folders through FileUtil.deleteFile, which removes
 * their contents but keeps the folders themselves.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 清除 /data/data/包名/cache 下的内容
     */
    public static void cleanInternalCache(Context context) {
        FileUtil.getInstance().deleteFile(context.getCacheDir().getAbsolutePath());
    }

    /**
     * 清除外部存储 /Android/data/包名/cache 下的内容
     */
    public static void cleanExternalCache(Context context) {
        // The external cache is touched only when storage is mounted and the folder can be
        // obtained.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
            FileUtil.getInstance().deleteFile(context.getExternalCacheDir().getAbsolutePath());
        }
    }
}
