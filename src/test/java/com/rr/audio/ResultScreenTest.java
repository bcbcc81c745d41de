/*
 * Checks the screen shown after processing: it plays the result file, renames it, shares it and
 * hands it on to other tools, and refuses bad names and missing files. Each test writes a tone
 * into ffmpeg_output and opens the screen on it through open, which passes the path as the
 * FILE_PATH extra. playsToTheEnd is the shared playback check, run both before and after a rename
 * so the player can be seen to follow the renamed file. The @Before method must run before each
 * test opens the screen, or sharing can fail on a stale provider root.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.media3.common.Player;

import com.rr.audio.activity.AudioConcatActivity;
import com.rr.audio.activity.AudioProcessingCompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import unnamed.AudioItem;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    /**
     * FileProvider keeps the roots it read in a static cache, but Robolectric gives every test its
     * own storage directory: the roots read by an earlier test would refuse this test's files.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The cache is a private static field, reached by reflection, and cleared before each
        // test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * setup() runs the activity through create, start and resume, so the screen has already read
     * the path and shown it when this returns.
     */
    static AudioProcessingCompleteActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioProcessingCompleteActivity.class);
        intent.putExtra("FILE_PATH", file.getAbsolutePath());
        return Robolectric.buildActivity(AudioProcessingCompleteActivity.class, intent).setup().get();
    }

    /**
     * Presses play once the player is ready. Robolectric's AudioTrack takes the whole file at once,
     * so playback ends at once and the screen rewinds: pause shows while playing, play at the end.
     */
    static void playsToTheEnd(AudioProcessingCompleteActivity activity) throws Exception {
        // Each poll advances the main looper by 100 ms, because the player makes progress only as
        // Robolectric's clock moves; the test gives up after 20000 ms.
        Jobs.waitUntil("the player ready", 20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.player.getPlaybackState() == Player.STATE_READY;
        });
        ImageView play = activity.findViewById(R.id.button_play_pause);
        play.performClick();
        assertTrue(activity.player.isPlaying());
        // The button shows the pause image only while playing.
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        Jobs.waitUntil("the end of the track", 20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Reaching the end shows as not playing while still ready, because the screen rewinds
            // instead of leaving the player ended.
            return !activity.player.isPlaying() && activity.player.getPlaybackState() == Player.STATE_READY;
        });
        assertNull(activity.player.getPlayerError());
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The rewind leaves the position at the start.
        assertEquals(0, activity.player.getCurrentPosition());
    }

    @Test
    public void playsRenamesAndSharesTheResult() throws Exception {
        File out = RuntimeEnvironment.getApplication().getExternalFilesDir("ffmpeg_output");
        // A 3-second tone, which the total time should show as 00:03.
        File file = Jobs.tone(out, "result.wav", 3, 440);
        AudioProcessingCompleteActivity activity = open(file);
        assertEquals("result.wav", Jobs.text(activity, R.id.audio_filename));
        // The format label comes from the file's extension.
        assertEquals("格式：WAV", Jobs.text(activity, R.id.audio_format));

        playsToTheEnd(activity);
        assertEquals("00:03", Jobs.text(activity, R.id.total_time));
        SeekBar seekBar = activity.findViewById(R.id.audio_seekbar);
        // Fast forward moves the seek bar to its maximum, and the current time then equals the
        // 3-second total.
        activity.findViewById(R.id.button_fast_forward).performClick();
        assertEquals(seekBar.getMax(), seekBar.getProgress());
        assertEquals("00:03", Jobs.text(activity, R.id.current_time));
        activity.findViewById(R.id.button_rewind).performClick();
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", Jobs.text(activity, R.id.current_time));

        activity.findViewById(R.id.edit_filename).performClick();
        // The rename dialog is prefilled with the name without its extension.
        assertEquals("result", Jobs.editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).getText().toString());
        // The typed name is trimmed and the old extension kept, so "  我的作品 " becomes 我的作品.wav and
        // the old file is gone.
        Jobs.pressOk("  我的作品 ");
        File renamed = new File(out, "我的作品.wav");
        assertTrue(renamed.isFile());
        assertFalse(file.exists());
        assertEquals("我的作品.wav", Jobs.text(activity, R.id.audio_filename));
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        playsToTheEnd(activity);

        // Sharing wraps an ACTION_SEND in a chooser, with a content URI from the app's provider
        // authority and a read grant, so the receiving app can open a file it cannot read
        // directly.
        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.rr.audio.provider", stream.getAuthority());
        assertEquals("我的作品.wav", stream.getLastPathSegment());
        // The same URI is also set as clip data.
        assertEquals(stream, send.getClipData().getItemAt(0).getUri());

        activity.findViewById(R.id.layout_merge).performClick();
        AudioConcatActivity concat = Jobs.next(activity, AudioConcatActivity.class);
        // The merge screen receives the file as a serialized list of AudioItem, holding the
        // renamed path.
        ArrayList<?> passed = (ArrayList<?>) concat.getIntent().getSerializableExtra("selected_audio_files");
        assertEquals(renamed.getAbsolutePath(), ((AudioItem) passed.get(0)).getPath());
    }

    @Test
    public void refusesAnEmptyNameAndAMissingFile() throws Exception {
        File out = RuntimeEnvironment.getApplication().getExternalFilesDir("ffmpeg_output");
        File file = Jobs.tone(out, "keep.wav", 2, 440);
        AudioProcessingCompleteActivity activity = open(file);

        activity.findViewById(R.id.edit_filename).performClick();
        // A name of only spaces is refused, and the file is left in place.
        Jobs.pressOk("   ");
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(file.isFile());
        // A name another file in the folder has is refused, and that file stays as it was.
        File other = Jobs.tone(out, "other.wav", 1, 660);
        long otherLength = other.length();
        activity.findViewById(R.id.edit_filename).performClick();
        // Renaming to "other" would give other.wav, which already exists, so it is refused without
        // changing either file.
        Jobs.pressOk("other");
        assertEquals("文件名已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(file.isFile());
        assertEquals(otherLength, other.length());
        assertEquals("keep.wav", Jobs.text(activity, R.id.audio_filename));

        // No app on the device opens audio.
        activity.findViewById(R.id.view_button).performClick();
        assertEquals("没有找到可以播放此音频的应用", ShadowToast.getTextOfLatestToast());

        // Once the file is gone, share, view and crop each refuse with their own toast and start
        // nothing.
        assertTrue(file.delete());
        activity.findViewById(R.id.share_button).performClick();
        assertEquals("文件不存在，无法分享", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.view_button).performClick();
        assertEquals("文件不存在，无法查看", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.layout_crop).performClick();
        assertEquals("文件不存在，无法继续操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An intent without FILE_PATH gets a toast and the screen finishes immediately.
        AudioProcessingCompleteActivity noPath = Robolectric.buildActivity(AudioProcessingCompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioProcessingCompleteActivity.class)).setup().get();
        assertEquals("文件路径无效", ShadowToast.getTextOfLatestToast());
        assertTrue(noPath.isFinishing());
    }
}
