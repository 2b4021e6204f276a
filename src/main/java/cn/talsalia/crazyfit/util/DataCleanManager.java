/*
 * Works on the external cache folder. getFolderSize adds up file lengths recursively and
 * formatSize turns the total into text. clearExternalCache empties the folder depth-first,
 * deleting each directory's contents before the directory itself.
 */
package cn.talsalia.crazyfit.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears the app's cache folder on external storage.
 */
public class DataCleanManager {

    /**
     * The total size in bytes of the files under file, or of file itself when it is a file.
     */
    public static long getFolderSize(File file) {
        // A path that does not exist is not a file, and listFiles returns null for it, so it
        // counts as 0 bytes.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles is also null on an I/O error, so an unreadable folder adds nothing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * A byte count as text: for example 512 gives "512B", 1536 gives "1.50KB", 3145728 gives
     * "3.00MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // Dividing by 1024.0 keeps the fraction. At 1048575 bytes kiloByte is just under 1024, so
        // the result stays in KB and rounds to "1024.00KB".
        double kiloByte = size / 1024.0;
        if (kiloByte < 1024) {
            return String.format(Locale.US, "%.2fKB", kiloByte);
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return String.format(Locale.US, "%.2fMB", megaByte);
        }
        return String.format(Locale.US, "%.2fGB", megaByte / 1024);
    }

    /**
     * Deletes everything inside the app's external cache folder; the folder itself stays.
     */
    public static void clearExternalCache(Context context) {
        // Null when external storage is not available, and then nothing is deleted.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            deleteContents(cacheDir);
        }
    }

    private static void deleteContents(File directory) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied first because File.delete fails on a directory that still
            // holds files.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // The delete result is not checked: a file that cannot be removed stays, and the loop
            // goes on.
            child.delete();
        }
    }
}
