/*
 * Tests the separation screen, TestActivity, which splits one file into a mono vocals track and a
 * stereo accompaniment track. The first test reaches it from the music list, lets it request
 * permissions, and grants them before a pause and resume; it then waits for both outputs and their
 * waveforms. Next it checks the folders, names, channels and levels, plays both players to the end
 * while recording the button images, and reruns on the same name, which fails with 1006 and offers
 * a rename that succeeds. The second test destroys the screen during a long separation and expects
 * it to be cancelled.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.media3.common.Player;

import com.rr.audio.activity.MusicListActivity;
import com.rr.audio.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AudioItem;

@RunWith(RobolectricTestRunner.class)
public class SeparationTest {

    @Test
    public void vocalSeparationSplitsStereoPlaysBothAndSameNameTakes1006() throws Exception {
        File song = Jobs.tone(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in"), "song.wav", 2, 440);

        // Home's 人声分离 -> MusicListActivity, one file picked, 确定.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class)
                .putExtra("main_put_music_type", "人声分离");
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, pick).setup().get();
        list.viewModel.toggleSelection(new AudioItem(song));
        list.confirmButton.performClick();
        // Only the intent is checked here; the screen is built from it below so the permission
        // steps can be driven.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());

        // A new user: the screen asks for permissions, the user grants them and returns.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        TestActivity test = controller.get();
        // A new user has none of the permissions, so setup must have requested some and must not
        // have started yet.
        String[] asked = shadowOf(test).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);
        assertFalse(test.separationStarted);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Pause and resume make the screen check the permissions again and start the separation.
        controller.pause().resume();
        assertTrue(test.separationStarted);

        // Done once the second waveform's path is set and no waveform target is pending;
        // separation and waveform drawing run in the background.
        Jobs.waitUntil("separation and waveforms", 60000,
                () -> test.secondWavePath != null && test.pendingWaveTarget == 0);
        assertFalse(test.progressHud.isShowing());
        File base = test.getExternalFilesDir(null);
        File vocals = new File(test.firstAudioPath);
        File accomp = new File(test.secondAudioPath);
        // The two outputs go to different folders: vocals in ffmpeg_output, accompaniment in
        // output_local_audio.
        assertEquals(new File(base, "ffmpeg_output"), vocals.getParentFile());
        assertEquals(new File(base, "output_local_audio"), accomp.getParentFile());
        assertTrue(vocals.getName().endsWith("_vocals.wav") && vocals.length() > 0);
        assertTrue(accomp.getName().endsWith("_accomp.wav") && accomp.length() > 0);
        assertEquals("2", Jobs.audioStream(song, "channels"));
        // Vocals are the mid signal mixed to mono; accompaniment keeps two channels.
        assertEquals("1", Jobs.audioStream(vocals, "channels"));
        assertEquals("2", Jobs.audioStream(accomp, "channels"));
        // Each output must differ from the source's mean level by more than 1 dB, so neither is a
        // plain copy.
        assertNotEquals(Jobs.meanVolume(song), Jobs.meanVolume(vocals), 1.0);
        assertNotEquals(Jobs.meanVolume(song), Jobs.meanVolume(accomp), 1.0);
        assertEquals(View.VISIBLE, test.binding.playerOneContainer.getVisibility());
        assertEquals(View.VISIBLE, test.binding.playerTwoContainer.getVisibility());
        assertNotNull(test.binding.waveformViewOne.waveformBitmap);
        assertNotNull(test.binding.waveformViewTwo.waveformBitmap);

        // Both play buttons start their players (Robolectric plays them through at once), and
        // the code switches each button to the pause image while it plays, back to play after.
        List<Integer> firstImages = buttonImagesWhilePlaying(test.firstPlayer, test.binding.buttonPlayPause);
        List<Integer> secondImages = buttonImagesWhilePlaying(test.secondPlayer, test.binding.buttonPlayPauseTwo);
        test.binding.buttonPlayPause.performClick();
        test.binding.buttonPlayPauseTwo.performClick();
        // Robolectric's clock moves only as the main looper runs for a time, and the players wait on it.
        Jobs.waitUntil("both players played", 60000, () -> {
            // Each poll advances the clock 100 ms, which moves both players toward the end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return test.firstPlayer.getPlaybackState() == Player.STATE_ENDED
                    && test.secondPlayer.getPlaybackState() == Player.STATE_ENDED;
        });
        assertEquals(Arrays.asList(R.drawable.ic_pause, R.drawable.ic_play), firstImages);
        assertEquals(Arrays.asList(R.drawable.ic_pause, R.drawable.ic_play), secondImages);
        // Both end at the 2 s length of the source, within 100 ms.
        assertEquals(2000, test.firstPlayer.getCurrentPosition(), 100);
        assertEquals(2000, test.secondPlayer.getCurrentPosition(), 100);

        // Again on the same name: 1006, the code's message and its rename dialog, which reruns.
        String prefix = accomp.getName().replace("_accomp.wav", "");
        // The size is kept to show that the failed rerun does not overwrite the existing file.
        long accompSize = accomp.length();
        // The output files for this prefix already exist, so the separation reports 1006 before
        // writing anything.
        test.startSeparation(prefix);
        Jobs.waitUntil("rename dialog", 60000,
                () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("文件已存在，请重命名", ShadowToast.getTextOfLatestToast());
        assertEquals(accompSize, accomp.length());
        androidx.appcompat.app.AlertDialog rename = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> suggested = new ArrayList<>();
        // The rename dialog must offer prefix_new in a single editable field.
        rename.getWindow().getDecorView().findViewsWithText(suggested, prefix + "_new", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(suggested.size() == 1 && suggested.get(0) instanceof EditText);
        // Confirming reruns the separation with the suggested name.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File renamed = new File(base, "output_local_audio/" + prefix + "_new_accomp.wav");
        Jobs.waitUntil("renamed separation", 60000, () -> test.secondAudioPath.equals(renamed.getAbsolutePath())
                && test.pendingWaveTarget == 0 && !test.progressHud.isShowing());
        assertTrue(renamed.length() > 0);
        // The vocals for the new name land in ffmpeg_output, like the first run's.
        assertTrue(new File(base, "ffmpeg_output/" + prefix + "_new_vocals.wav").length() > 0);
    }

    @Test
    public void leavingTheScreenCancelsARunningSeparation() throws Exception {
        // A 60 s source, so the separation is still running when the screen is destroyed.
        File song = Jobs.tone(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in"), "long.wav", 60, 440);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Built straight from an intent carrying the chosen file, bypassing the list; with the
        // permission granted, setup starts at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("selected_audio_files", new ArrayList<>(List.of(new AudioItem(song))));
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        TestActivity test = controller.get();
        assertTrue(test.separationStarted);

        // Destroying the screen cancels the task, which stops between instruments and reports a
        // cancel instead of a finish.
        controller.pause().stop().destroy();
        // Waits for either outcome: a player appearing would mean the run finished; otherwise the
        // cancel toast ends the wait.
        Jobs.waitUntil("the task to end", 60000, () -> test.firstPlayer != null
                || "任务被取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(test.firstPlayer);
        assertFalse(test.progressHud.isShowing());
    }

    /**
     * Records the button's drawable resource each time the player's playing state flips: pause
     * image when it starts, play image when it stops.
     */
    private static List<Integer> buttonImagesWhilePlaying(Player player, ImageView button) {
        List<Integer> images = new ArrayList<>();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean playing) {
                images.add(shadowOf(button.getDrawable()).getCreatedFromResId());
            }
        });
        return images;
    }
}
