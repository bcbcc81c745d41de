/*
 * Deletes everything inside a directory depth-first while keeping the directory itself; a null or
 * unlistable directory is left alone.
 */
package unnamed;

import java.io.File;

/**
 * Empties a working directory (waveforms, temporary clips) but keeps the directory itself.
 */
public final class FileCleaner {

    private FileCleaner() {
    }

    public static void clearDirectory(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete does not remove a non-empty
                // directory.
                clearDirectory(child);
            }
            child.delete();
        }
    }
}
