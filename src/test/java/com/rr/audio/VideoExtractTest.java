/*
 * Tests extracting the audio from a picked video, end to end. video makes real clips with an
 * ffmpeg binary on the PATH, DeviceMediaStore lists them, and the picker is opened either from
 * Home's extract card or directly through open. Every picker first shows a permission rationale,
 * which answerPermission confirms before answering the READ_MEDIA_VIDEO request; listed then waits
 * for the loaded adapter. Extraction ends some time after the confirm click, so both tests poll
 * with Jobs.waitUntil for its outcome: a started result screen or a failure toast.
 */
package com.rr.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.activity.AudioProcessingCompleteActivity;
import com.rr.audio.activity.HomeActivity;
import com.rr.audio.activity.VideoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoExtractTest {

    /** A 2 s test-card video with a tone, made by ffmpeg in Movies/. */
    static File video(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File out = new File(dir, name);
        // Two lavfi inputs, a test pattern and a sine tone, cut by -shortest to 2 s; -y overwrites
        // an existing file of the same name, and inheritIO sends ffmpeg's errors to the test
        // output. A non-zero exit fails the test.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120", "-f", "lavfi", "-i", "sine=duration=2",
                "-shortest", "-c:v", "mpeg4", "-c:a", "aac", out.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return out;
    }

    /** The picker as Home's extract card opens it. */
    static VideoPickerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPickerActivity.class);
        intent.putExtra("main_put_music_type", "提取");
        // setup runs create through resume, after which the rationale dialog is expected to be
        // showing, as answerPermission asserts.
        return Robolectric.buildActivity(VideoPickerActivity.class, intent).setup().get();
    }

    /** Agrees to the picker's rationale and gives the system's answer to its permission request. */
    static void answerPermission(VideoPickerActivity picker, int answer) {
        assertEquals("权限请求", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Jobs.pressOk(null);
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        // The picker must ask for exactly this one permission and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, request.requestedPermissions);
        // Granting in the shadow application as well keeps later permission checks consistent with
        // the answer given.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        }
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        // Drops the system's permission screen intent, so later next-activity reads see only the
        // picker's own starts.
        shadowOf(picker).getNextStartedActivity(); // the system's permission screen
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView listed(VideoPickerActivity picker) throws Exception {
        Jobs.waitUntil("the video list", 10000, () -> picker.adapter != null);
        // Idling after the adapter appears lets the list bind its rows before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return picker.findViewById(R.id.video_recycler_view);
    }

    @Test
    public void theAudioOfAPickedVideoIsExtractedAndShown() throws Exception {
        File video = video("holiday.mp4");
        DeviceMediaStore.install().scan(video, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.banner_extract).performClick();
        VideoPickerActivity picker = Jobs.next(home, VideoPickerActivity.class);
        answerPermission(picker, PackageManager.PERMISSION_GRANTED);
        RecyclerView list = listed(picker);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("holiday.mp4", ((TextView) Jobs.row(list, 0).findViewById(R.id.video_name)).getText().toString());
        // The 2 s clip is shown as minutes and seconds, 00:02.
        assertEquals("00:02", ((TextView) Jobs.row(list, 0).findViewById(R.id.video_duration)).getText().toString());

        EditText search = picker.findViewById(R.id.et_search);
        search.setText("beach");
        // The filter applies at once on each text change and ignores case: "beach" matches
        // nothing, "HOLI" matches holiday.mp4.
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("HOLI");
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();

        Jobs.row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, Jobs.row(list, 0).findViewById(R.id.selection_checkmark).getVisibility());
        picker.findViewById(R.id.confirm_button).performClick();
        // Waits up to the given limit until the picker has started some screen, which the next
        // line checks is the result screen.
        Jobs.waitUntil("the extraction", 30000, () -> shadowOf(picker).peekNextStartedActivity() != null);

        AudioProcessingCompleteActivity result = Jobs.next(picker, AudioProcessingCompleteActivity.class);
        assertTrue(picker.isFinishing());
        File audio = new File(result.filePath);
        assertEquals(picker.getExternalFilesDir("ffmpeg_output"), audio.getParentFile());
        assertTrue(audio.getName().endsWith(".aac"));
        assertEquals("aac", Jobs.audioStream(audio, "codec_name"));
        // 2.0 s with a tolerance of 0.15 s, so extracted audio of 1.85–2.15 s passes.
        assertEquals(2.0, Jobs.duration(audio), 0.15);
        assertEquals(audio.getName(), ((TextView) result.findViewById(R.id.audio_filename)).getText().toString());
    }

    @Test
    public void refusesWithoutPermissionSelectionOrAReadableVideo() throws Exception {
        DeviceMediaStore media = DeviceMediaStore.install();
        VideoPickerActivity denied = open();
        answerPermission(denied, PackageManager.PERMISSION_DENIED);
        assertEquals("需要存储权限才能访问视频", ShadowToast.getTextOfLatestToast());
        // A denied request leaves no spinner showing and never builds an adapter.
        assertEquals(View.GONE, denied.findViewById(R.id.progress_bar).getVisibility());
        assertNull(denied.adapter);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        VideoPickerActivity empty = open();
        // With permission but an empty media store, the list has no rows and a toast says so.
        assertEquals(0, listed(empty).getAdapter().getItemCount());
        assertEquals("未找到视频文件", ShadowToast.getTextOfLatestToast());

        File gone = video("gone.mp4");
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes());
        // broken is scanned before gone; the assertions below show broken at row 0 and gone at row
        // 1 in the unfiltered list.
        media.scan(broken, true);
        media.scan(gone, true);
        VideoPickerActivity picker = open();
        RecyclerView list = listed(picker);
        picker.findViewById(R.id.confirm_button).performClick();
        // Confirming with nothing selected only toasts.
        assertEquals("请至少选择一个视频", ShadowToast.getTextOfLatestToast());

        // One video at a time, found by search or not: picking another drops the first.
        Jobs.row(list, 0).performClick();
        EditText search = picker.findViewById(R.id.et_search);
        search.setText("gone");
        shadowOf(Looper.getMainLooper()).idle();
        // With the filter on "gone", row 0 is that video; picking it replaces the earlier pick of
        // row 0 in the full list.
        Jobs.row(list, 0).performClick();
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the search keeps the pick made while filtered.
        assertEquals(List.of(gone.getAbsolutePath()), picker.adapter.getSelectedIds());
        Jobs.row(list, 0).performClick();
        assertEquals(List.of(broken.getAbsolutePath()), picker.adapter.getSelectedIds());
        picker.findViewById(R.id.confirm_button).performClick();
        Jobs.waitUntil("the failed extraction", 30000,
                () -> "视频文件损坏，无法提取".equals(ShadowToast.getTextOfLatestToast()));
        // A failed extraction starts nothing and leaves the picker open for another pick.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());

        Jobs.row(list, 1).performClick();
        assertEquals(List.of(gone.getAbsolutePath()), picker.adapter.getSelectedIds());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the picked row shows a check mark; the previously picked one is cleared.
        assertEquals(View.GONE, Jobs.row(list, 0).findViewById(R.id.selection_checkmark).getVisibility());
        assertTrue(gone.delete());
        picker.findViewById(R.id.confirm_button).performClick();
        // The toast is asserted right after the click with no wait, so a missing source file is
        // reported during the click itself.
        assertEquals("源文件不存在！", ShadowToast.getTextOfLatestToast());
    }
}
