/*
 * Measures and empties the app's internal and external cache directories. Deletion goes to
 * FileCleaner, while size is summed by walking each tree here.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's cache: the internal cache directory and the external one. Clearing empties both and
 * keeps the directories.
 */
public final class CacheManager {

    private CacheManager() {
    }

    public static void clear(Context context) {
        if (context == null) return;
        FileCleaner.clearDirectory(context.getCacheDir());
        // getExternalCacheDir may return null when external storage is unavailable; clearDirectory
        // returns early on null.
        FileCleaner.clearDirectory(context.getExternalCacheDir());
    }

    /**
     * The total size of both cache directories, formatted for display, e.g. "1.2 MB".
     */
    public static String getCacheSize(Context context) {
        if (context == null) return "";
        // sizeOf gives 0 for a null or missing directory, so an absent external cache adds nothing
        // to the total.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null for an unreadable entry, which then counts as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
