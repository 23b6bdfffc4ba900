/*
 * File helpers: recursive deletion of a folder's contents, file creation along with its parent
 * folders, recursive folder size, and a readable size format.
 */
package com.garvalio.baseframe.utils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {
    private static FileUtil mInstance;

    public static FileUtil getInstance() {
        if (mInstance == null)
            mInstance = new FileUtil();
        return mInstance;
    }

    /**
     * 删除文件，或删除文件夹里的全部内容（文件夹本身保留）
     */
    public void deleteFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            // listFiles gives null for a folder that cannot be read, and such a folder is left as
            // it is.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                    // After the recursive call, a child folder is empty and this removes it; for a
                    // plain file, which is already gone, the call just returns false.
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 创建文件及其所在文件夹
     */
    public boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders cannot be made, createNewFile throws and the method returns false.
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件夹大小（字节），含子文件夹
     */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each subfolder adds the total size of its own contents; a null or unreadable
                // folder adds 0.
                size += child.isDirectory() ? getDirSize(child) : child.length();
            }
        }
        return size;
    }

    /**
     * 格式化大小，如 0B、512B、1.50KB、2.00MB
     */
    public static String formatFileSize(long size) {
        // Each unit starts at 1024 of the one below. Example: 1536 bytes is 1.5 KB and prints as
        // "1.50KB", while 1023 prints as "1023B".
        DecimalFormat format = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024) + "MB";
        }
        return format.format(size / 1024.0 / 1024 / 1024) + "GB";
    }
}
