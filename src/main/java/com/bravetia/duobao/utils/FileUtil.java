/*
 * Static helpers on paths and File trees: an existence check, single-file deletion, a recursive
 * byte total, a readable size string, and recursive deletion that can keep or remove the
 * directories.
 */
package com.bravetia.duobao.utils;

import java.io.File;
import java.util.Locale;

/**
 * 文件与文件夹的静态操作（判断、删除、统计大小）
 */
public class FileUtil {

    /**
     * 判断文件是否存在
     */
    public static boolean fileIsExists(String path) {
        // A null path counts as absent instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories are never deleted here; both they and missing paths give false.
        return file.isFile() && file.delete();
    }

    /**
     * 文件夹（含子文件夹）的总字节数
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or missing permission, and such a folder counts
        // as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小，如 512B、1.50KB、3.20MB
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB. For example,
        // 1572864 becomes 1536, then 1.5, which prints as 1.50MB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Plain bytes are truncated to a whole number and printed without decimals.
        return i == 0 ? (long) size + units[0] : String.format(Locale.CHINA, "%.2f%s", size, units[i]);
    }

    /**
     * 删除文件夹下的所有文件
     * @param deleteThisPath 是否连文件夹本身（及各级子文件夹）一起删除；false时只清空文件，保留目录
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolderFile(child.getAbsolutePath(), deleteThisPath);
                }
            }
            // Contents are removed first because File.delete cannot remove a non-empty directory.
            // With false, every nested directory is kept.
            if (deleteThisPath) {
                file.delete();
            }
        } else {
            // Files are deleted in either mode; a missing path also lands here and nothing
            // happens.
            file.delete();
        }
    }
}
