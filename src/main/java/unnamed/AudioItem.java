/*
 * Wraps a File with a mutable selection flag. Equality and hash use only the absolute path, so the
 * flag does not count: two items for one file are equal even if only one is selected, which lets a
 * set or indexOf match items across freshly built lists.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

/**
 * One audio file in the lists and in the "selected_audio_files" extra. Two items are equal when
 * they point at the same path, so a selection survives list reloads.
 */
public class AudioItem implements Serializable {

    public final File file;
    /**
     * Not part of equals or hashCode, so flipping it never changes where an item sits in a hash
     * set.
     */
    public boolean selected = false;

    public AudioItem(File file) {
        this.file = file;
    }

    public final String getPath() {
        // Relative files are resolved against the working directory, but the path is not
        // canonicalized, so "a/../b" and "b" still count as different items.
        return file.getAbsolutePath();
    }

    /**
     * The file name with its extension, e.g. "song.mp3".
     */
    public final String getName() {
        return file.getName();
    }

    public final File getFile() {
        return file;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioItem)) return false;
        return getPath().equals(((AudioItem) o).getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }
}
