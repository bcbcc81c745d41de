/*
 * Builds one picker tab's list by scanning three fixed folders on shared storage with the
 * inherited collectAudioFiles, appending every match to one list.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * QQ tab: audio files received in QQ, from the folders its versions save received files to.
 */
public class QQAudioScanner extends AudioListFragment2 {

    @Override
    public List<AudioItem> queryAudioFiles() {
        ArrayList<AudioItem> results = new ArrayList<>();

        // Entries keep the order of these folders. queryAudioFiles itself removes no duplicates,
        // so a file reachable through two folders could be listed twice.
        collectAudioFiles(
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "QQ"),
                results);
        collectAudioFiles(
                new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"),
                results);
        collectAudioFiles(
                new File(Environment.getExternalStorageDirectory(), "tencent/QQfile_recv"),
                results);

        return results;
    }
}
