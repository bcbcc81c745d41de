/*
 * Collects audio files from three fixed external-storage folders into one list through the
 * inherited collectAudioFiles.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CallRecordingScanner extends AudioListFragment2 {

    @Override
    public List<AudioItem> queryAudioFiles() {
        // Results keep call order: the public Recordings folder, then Sounds/CallRecord, then
        // MIUI/sound_recorder.
        ArrayList<AudioItem> results = new ArrayList<>();

        collectAudioFiles(
                Environment.getExternalStoragePublicDirectory("Recordings"),
                results);
        collectAudioFiles(
                new File(Environment.getExternalStorageDirectory(), "Sounds/CallRecord"),
                results);
        collectAudioFiles(
                new File(Environment.getExternalStorageDirectory(), "MIUI/sound_recorder"),
                results);

        return results;
    }
}
