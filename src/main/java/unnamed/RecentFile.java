/*
 * Immutable holder of one File, read by MyWorksAdapter for its name and modification time.
 */
package unnamed;

import java.io.File;

/**
 * One finished output file shown under Home's recent works.
 */
public class RecentFile {

    public final File file;

    public RecentFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
