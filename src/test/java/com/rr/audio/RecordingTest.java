/*
 * Drives the recording screen opened from Home's tool list, using Robolectric's shadow
 * MediaRecorder and the main looper's clock. The first test records, pauses and resumes with
 * simulated time and checks that the timer counts only recording. Because the shadow recorder
 * writes nothing, the test writes a real tone to the recorder's output path, then renames, picks
 * AAC and saves. It then checks the re-encoded file, the released recorder, the toast and the
 * Works list. The second test covers a denied permission, a blank name, saving when no file was
 * written, and re-recording.
 */
package com.rr.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.rr.audio.activity.HomeActivity;
import com.rr.audio.activity.RecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.AudioListAdapter;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    static RecordingActivity openFromHome() {
        // A fresh Home; idling the main looper lets the tool list bind its view holders before one
        // is looked up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tools = home.findViewById(R.id.recycler_view_common_tools);
        // Position 1 of the common tools list is the tool that opens RecordingActivity.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        return Jobs.next(home, RecordingActivity.class);
    }

    /** The timer text "mm:ss.hh" in milliseconds. */
    static long timer(Activity activity) {
        String[] parts = Jobs.text(activity, R.id.tv_timer).split("[:.]");
        // "01:02.35" is 1·60000 + 2·1000 + 35·10 = 62350 ms; the last field is hundredths.
        return Long.parseLong(parts[0]) * 60000 + Long.parseLong(parts[1]) * 1000 + Long.parseLong(parts[2]) * 10;
    }

    @Test
    public void aRecordingIsSavedUnderItsNameAndListedInTheWorks() throws Exception {
        // Granted up front, so the first toggle starts recording with no permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingActivity activity = openFromHome();
        assertEquals("00:00.00", Jobs.text(activity, R.id.tv_timer));

        activity.findViewById(R.id.btn_record_toggle).performClick();
        ShadowMediaRecorder recorder = shadowOf(activity.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        // Advancing the looper clock 1.5 s drives the timer and waveform updates; the timer may be
        // off by up to 60 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1500, timer(activity), 60);
        // At least 10 amplitude samples must have reached the waveform in 1.5 s.
        assertTrue(activity.binding.waveformView.samples.size() >= 10);

        // Paused for two seconds, then half a second more: the timer counts only the recording.
        activity.findViewById(R.id.btn_record_toggle).performClick();
        // The second toggle pauses, and the timer text must stay frozen while paused.
        String paused = Jobs.text(activity, R.id.tv_timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(paused, Jobs.text(activity, R.id.tv_timer));
        activity.findViewById(R.id.btn_record_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 1500 ms before the pause plus 500 ms after it gives 2000; the 2 s spent paused do not
        // count.
        assertEquals(2000, timer(activity), 60);

        // Robolectric's MediaRecorder writes nothing: what the microphone would have given is
        // written to the recorder's output file here, as MPEG-4 AAC like the recorder's settings.
        File recorded = new File(recorder.getOutputPath());
        // Written after recording, to the exact path the recorder was given, so saving finds a
        // real 2 s file.
        Jobs.tone(recorded.getParentFile(), recorded.getName(), 2, 440);

        activity.findViewById(R.id.edit_name).performClick();
        // Types the name into the latest dialog and confirms it.
        Jobs.pressOk("晨间练习");
        assertEquals("晨间练习", Jobs.text(activity, R.id.tx_music_name));

        activity.findViewById(R.id.tv_format_selector).performClick();
        // The sheet's root view is reached through a view inside the latest dialog.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.tv_format_aac).getRootView();
        sheet.findViewById(R.id.tv_format_aac).performClick();
        sheet.findViewById(R.id.btn_save).performClick();
        assertEquals("AAC", Jobs.text(activity, R.id.tv_format_selector));

        activity.findViewById(R.id.btn_save).performClick();
        // Saving converts with ffmpeg and then finishes the screen, which can take a while.
        Jobs.waitUntil("the recording converted and saved", 60000, activity::isFinishing);
        // The saved name is the typed name plus the chosen format's extension, in ffmpeg_output.
        File saved = new File(activity.getExternalFilesDir("ffmpeg_output"), "晨间练习.aac");
        assertTrue(saved.isFile());
        assertEquals("aac", Jobs.audioStream(saved, "codec_name"));
        // Re-encoded into an AAC (ADTS) file, not the recorder's MPEG-4 under another name.
        assertEquals("aac", Jobs.run("ffprobe", "-v", "error", "-show_entries", "format=format_name",
                "-of", "default=noprint_wrappers=1:nokey=1", saved.getPath()).trim());
        // Saving releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals("录音已保存: 晨间练习.aac", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        HomeActivity home = Jobs.next(activity, HomeActivity.class);
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.view_pager)).getCurrentItem());
        // The Works list loads on its own schedule, so the test polls until it holds exactly the
        // saved file.
        Jobs.waitUntil("the works list", 10000, () -> {
            RecyclerView works = home.findViewById(R.id.recycler_view_audio);
            return works != null && works.getAdapter() != null && works.getAdapter().getItemCount() == 1
                    && ((AudioListAdapter) works.getAdapter()).getItems().get(0).getFile().equals(saved);
        });
    }

    @Test
    public void recordsOnlyWithThePermissionAndSavesOnlyWhatWasRecorded() throws Exception {
        // No permission is granted in this test, so the toggle shows an explanation dialog first.
        RecordingActivity activity = openFromHome();
        activity.findViewById(R.id.btn_record_toggle).performClick();
        assertEquals("录音权限请求", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming the explanation triggers the system permission request checked below.
        Jobs.pressOk(null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // The denial is delivered by hand, as the system would report it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
        // A denied request must not create a recorder.
        assertNull(activity.mediaRecorder);

        // With nothing recorded, save refuses with a toast.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("没有录音文件可保存", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String name = Jobs.text(activity, R.id.tx_music_name);
        activity.findViewById(R.id.edit_name).performClick();
        // A name of only whitespace is refused, and the old name stays.
        Jobs.pressOk(" ");
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(name, Jobs.text(activity, R.id.tx_music_name));

        // A recorder that wrote no file leaves nothing to save: the screen keeps it and says so.
        activity.findViewById(R.id.btn_record_toggle).performClick();
        // One second of recording; the shadow recorder writes no file for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("没有录音文件可保存", ShadowToast.getTextOfLatestToast());
        // The failed save leaves the recording paused, not released, so the take can be resumed or
        // re-recorded.
        assertTrue(activity.isPaused);
        // Nothing may be written to the output folder.
        assertEquals(0, activity.getExternalFilesDir("ffmpeg_output").list().length);

        // Re-record throws the take away and starts over.
        File recorded = new File(shadowOf(activity.mediaRecorder).getOutputPath());
        // A real file at the recorder's path, so the check below shows that re-record deletes it.
        Jobs.tone(recorded.getParentFile(), recorded.getName(), 1, 440);
        activity.findViewById(R.id.btn_rerecord).performClick();
        assertFalse(recorded.exists());
        assertNull(activity.mediaRecorder);
        assertEquals("00:00.00", Jobs.text(activity, R.id.tv_timer));
        // With the take discarded, save stays disabled until something new is recorded.
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());
    }
}
