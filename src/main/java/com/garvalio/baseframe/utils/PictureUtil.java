/*
 * Image file helpers: one resolves an image Uri to a file path, and one writes a Bitmap to a PNG
 * file.
 */
package com.garvalio.baseframe.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class PictureUtil {

    /**
     * 图片 Uri 对应的文件路径：file 直接取路径，content 查询媒体库
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A file Uri carries its path directly; every other scheme goes through the content
        // resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        // The media DATA column holds the file path. With no cursor or no row the result stays "",
        // while a null column value comes back as null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 保存为 PNG，所在文件夹不存在时先创建
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // The result here is not used; if the file cannot be created, opening the stream throws
        // and the method returns false.
        FileUtil.getInstance().createFile(path);
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality argument of 100 has no effect; compress returns
            // false when the bitmap cannot be written.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
