/*
 * Stand-in for the file helper of Network Kit's file manager (not in the tree): opens a file for
 * random access, or gives null if it can't be opened.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public final class FileManager {
    private FileManager() {
    }

    public static RandomAccessFile openFile(String path, String mode) {
        try {
            return new RandomAccessFile(path, mode);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
