/*
 * Fills its tab with audio found under three fixed shared-storage folders, passing each folder and
 * the shared results list to the inherited collectAudioFiles.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信 tab: audio files received in WeChat, from the folders its versions save downloads to.
 */
public class WeChatAudioScanner extends AudioListFragment2 {

    @Override
    public List<AudioItem> queryAudioFiles() {
        ArrayList<AudioItem> results = new ArrayList<>();

        // Entries keep the order of these folders. queryAudioFiles itself removes no duplicates,
        // so a file reachable through two folders could be listed twice.
        collectAudioFiles(
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WeiXin"),
                results);
        collectAudioFiles(
                new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/MicroMsg/Download"),
                results);
        collectAudioFiles(
                new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download"),
                results);

        return results;
    }
}
