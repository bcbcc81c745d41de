/*
 * Supplies one works tab by overriding queryAudioFiles: it gathers audio from two app-specific
 * external folders, ffmpeg_output and output_local_audio under the external files root, into one
 * list. Files of the first folder come first; collectAudioFiles from the base class does the
 * adding.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 剪辑 tab: the audio this app has made, from the folders its jobs write to.
 */
public class AppOutputScanner extends AudioListFragment2 {

    @Override
    public List<AudioItem> queryAudioFiles() {
        ArrayList<AudioItem> results = new ArrayList<>();
        Context context = getContext();
        // Runs on the scan thread; a fragment already detached has nothing to show.
        if (context == null) {
            return results;
        }

        collectAudioFiles(
                context.getExternalFilesDir("ffmpeg_output"),
                results);
        collectAudioFiles(
                new File(context.getExternalFilesDir(null), "output_local_audio"),
                results);

        return results;
    }
}
