/*
 * Supplies the media library tab by querying MediaStore for audio file paths, newest first, and
 * wrapping each in an AudioItem for the AudioListFragment2 base.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库 tab: every audio file the system media library knows, newest first.
 */
public class MediaLibraryScanner extends AudioListFragment2 {

    @Override
    public List<AudioItem> queryAudioFiles() {
        ArrayList<AudioItem> results = new ArrayList<>();
        Context context = getContext();
        // Runs on the scan thread; a fragment already detached has nothing to show.
        if (context == null) {
            return results;
        }

        // Only the path column is requested, since an AudioItem is built from a File.
        String[] projection = {MediaStore.Audio.Media.DATA};
        // try-with-resources closes the cursor on every path out, including the early return.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            // A null cursor means the provider gave nothing, which yields an empty list.
            if (cursor == null) {
                return results;
            }
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows with no path are skipped rather than turned into items.
                if (path != null) {
                    results.add(new AudioItem(new File(path)));
                }
            }
        }
        return results;
    }
}
