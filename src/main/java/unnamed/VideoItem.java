/*
 * Holds one video's fields as immutable values, plus a selected flag that is the only state able
 * to change after construction.
 */
package unnamed;

import android.net.Uri;

/**
 * One video from the media store, as listed by MediaStoreHelper.loadVideos. The id is the file
 * path (the extractor reads the file directly); dateAdded is in milliseconds.
 */
public class VideoItem {

    public final String id;
    public final String name;
    public final long size;
    public final long duration;
    public final long dateAdded;
    public final Uri uri;
    /**
     * Starts unselected. The class does not override equals, so two items for the same path are
     * still distinct objects in a list.
     */
    public boolean selected = false;

    public VideoItem(String id, String name, long size, long duration, long dateAdded, Uri uri) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.duration = duration;
        this.dateAdded = dateAdded;
        this.uri = uri;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final long getSize() {
        return size;
    }

    public final long getDuration() {
        return duration;
    }

    public final long getDateAdded() {
        return dateAdded;
    }

    public final Uri getUri() {
        return uri;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
