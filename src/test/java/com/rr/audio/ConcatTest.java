/*
 * Robolectric tests of AudioConcatActivity. They cover joining trimmed clips into an MP3 whose
 * length is the sum of the kept parts, and refusing unreadable files, empty input and a second job
 * while the list is reordered and edited. They also check that the preview player stops and
 * rewinds at its end. Helpers write tone files through Jobs, open the screen with the picker's
 * extra, add clips by replaying the music list's result, and read private fields by reflection.
 * Steps wait on toasts or started activities, because work runs off the main thread and advances
 * only as the main looper is idled.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.activity.AudioConcatActivity;
import com.rr.audio.activity.AudioProcessingCompleteActivity;
import com.rr.audio.activity.MusicListActivity;
import com.rr.audio.view.AudioWaveformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AudioItem;
import unnamed.ClipListAdapter;

@RunWith(RobolectricTestRunner.class)
public class ConcatTest {

    /** The device's media player knows each file's real length. */
    @Before
    public void mediaPlayerReadsRealLengths() {
        Jobs.mediaPlayerReadsRealLengths();
    }

    /** A tone in Music/. */
    static AudioItem clip(String name, double seconds, int hz) throws Exception {
        // For example, clip("a.wav", 2, 440) asks Jobs.tone for a 2 s, 440 Hz file under Music/
        // and wraps it in an AudioItem.
        return new AudioItem(Jobs.tone(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name, seconds, hz));
    }

    /** The concat screen as MusicListActivity opens it for the chosen files. */
    static AudioConcatActivity open(AudioItem... items) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioConcatActivity.class);
        // The chosen items travel as an ArrayList extra under selected_audio_files, the same key
        // addThroughMusicList uses for its result.
        intent.putExtra("selected_audio_files", new ArrayList<>(Arrays.asList(items)));
        return Robolectric.buildActivity(AudioConcatActivity.class, intent).setup().get();
    }

    static void waveformsDrawn() throws Exception {
        // Polls for up to 30 s, moving the main looper 200 ms a round, until the latest toast says
        // the waveforms are done. Resetting toasts afterwards keeps the next wait from matching
        // this same toast.
        Jobs.waitUntil("waveforms", 30000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "波形图生成完毕".equals(ShadowToast.getTextOfLatestToast());
        });
        ShadowToast.reset();
    }

    /**
     * Taps the row after the clips, which asks the music list (request 101) for more files, and
     * answers with the given ones as the music list does. Returns the request it sent.
     */
    static Intent addThroughMusicList(AudioConcatActivity activity, AudioItem... items) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_concat);
        // The add row is the adapter's last position, after every clip. Scrolling to it and idling
        // binds it, so the view-holder lookup is not null.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        ((ClipListAdapter.AddClipViewHolder) list.findViewHolderForAdapterPosition(last)).binding.addButton.performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        // The request for a result is also queued as a plain started activity. Draining it here
        // keeps later waits on peekNextStartedActivity from ending at once on this request.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(101, add.requestCode);
        // Replies RESULT_OK with the given files under the picker's extra; with no items it sends
        // an empty list.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK,
                new Intent().putExtra("selected_audio_files", new ArrayList<>(Arrays.asList(items))));
        return add.intent;
    }

    static ClipListAdapter.ClipViewHolder row(AudioConcatActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_concat);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (ClipListAdapter.ClipViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Drags the left trim handle of the waveform to the given fraction of its width. */
    static void dragStartTo(AudioWaveformView waveform, float fraction) {
        // The fraction applies to the width between paddings. For example, with padding 20 on each
        // side of a 520-wide view, 0.25 lands at 20 + 0.25 × 480 = 140.
        float to = waveform.getPaddingLeft() + fraction * (waveform.getWidth() - waveform.getPaddingLeft() - waveform.getPaddingRight());
        Jobs.drag(waveform, waveform.leftX, to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoClipsTrimmedAndJoinedLastAsLongAsTheTrimmedParts() throws Exception {
        AudioConcatActivity activity = open(clip("first.wav", 2, 440));
        waveformsDrawn();

        // The row after the clips adds more through the music list.
        Intent add = addThroughMusicList(activity, clip("second.wav", 3, 660));
        assertEquals(MusicListActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("音频拼接", add.getStringExtra("main_put_music_type"));
        assertTrue(add.getBooleanExtra("is_add_audio", false));
        waveformsDrawn();
        RecyclerView list = activity.findViewById(R.id.recycler_view_concat);
        // Two clips plus the add row make three adapter items.
        assertEquals(3, list.getAdapter().getItemCount());

        ClipListAdapter.ClipViewHolder first = row(activity, 0);
        dragStartTo(first.binding.waveformView, 0.25f);
        long start = first.binding.waveformView.getStartMillis();
        long end = first.binding.waveformView.getEndMillis();
        // A quarter of a 2 s clip is ideally 500 ms; the range from 300 to 700 allows slack around
        // that.
        assertTrue("trimmed start " + start, start > 300 && start < 700);
        // trimCenterText shows the kept length as mm:ss.SSS. parse turns it back into
        // milliseconds, which must equal end minus start exactly.
        assertEquals(end - start, parse(first.binding.trimCenterText));
        assertNotNull(first.binding.waveformView.waveformBitmap);
        // Fade-in, volume and pitch are changed so they go through the export; none of them may
        // change the exported length checked at the end.
        first.binding.fadeInSeekBar.setProgress(1);
        ClipListAdapter.ClipViewHolder second = row(activity, 1);
        second.binding.volumeSeekBar.setProgress(50);
        second.binding.pitchSeekBar.setProgress(150);
        long secondPart = second.binding.waveformView.getEndMillis() - second.binding.waveformView.getStartMillis();
        // The untouched 3 s clip keeps its whole length, within 50 ms.
        assertEquals(3000, secondPart, 50);

        activity.findViewById(R.id.button_concat).performClick();
        // Waits up to 60 s for the export to start the next screen; peek leaves that intent in
        // place for Jobs.next.
        Jobs.waitUntil("export", 60000, () -> shadowOf(activity).peekNextStartedActivity() != null);

        AudioProcessingCompleteActivity result = Jobs.next(activity, AudioProcessingCompleteActivity.class);
        File out = new File(result.filePath);
        assertEquals(activity.getExternalFilesDir("ffmpeg_output"), out.getParentFile());
        assertTrue(out.getName().endsWith(".mp3"));
        // For example, a start near 500 ms in the 2000 ms clip keeps about 1500 ms. Adding 3000 ms
        // gives about 4.5 s, checked within 0.1 s.
        assertEquals((end - start + secondPart) / 1000.0, Jobs.duration(out), 0.1);
        assertEquals(out.getName(), ((TextView) result.findViewById(R.id.audio_filename)).getText().toString());
    }

    @Test
    public void skipsUnreadableFilesRefusesEmptyOrBusyWorkAndEditsTheList() throws Exception {
        File bad = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "bad.wav");
        // The shadow MediaPlayer throws for this path, so the screen treats bad.wav as unreadable,
        // although no such file is ever written.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getAbsolutePath()), new IOException("unreadable"));
        AudioConcatActivity activity = open(new AudioItem(bad));
        assertEquals("无法读取音频文件: bad.wav", ShadowToast.getTextOfLatestToast());
        waveformsDrawn();
        RecyclerView list = activity.findViewById(R.id.recycler_view_concat);
        // Only the add row remains after the unreadable file is dropped.
        assertEquals(1, list.getAdapter().getItemCount());

        // Export and preview both refuse an empty list with the same toast.
        activity.findViewById(R.id.button_concat).performClick();
        assertEquals("请添加至少一个音频片段", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button_preview_play).performClick();
        assertEquals("请添加至少一个音频片段", ShadowToast.getTextOfLatestToast());
        // An empty result adds nothing and shows its own toast.
        addThroughMusicList(activity);
        assertEquals("未选择任何音频文件", ShadowToast.getTextOfLatestToast());

        addThroughMusicList(activity, clip("a.wav", 2, 440), clip("b.wav", 2, 880));
        waveformsDrawn();
        assertEquals("a.wav", row(activity, 0).binding.audioNameText.getText().toString());
        // The last clip cannot move further down, so its button is disabled.
        assertFalse(row(activity, 1).binding.moveDownButton.isEnabled());
        row(activity, 0).binding.moveDownButton.performClick();
        // Idling lets the adapter rebind after the swap before the names are read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b.wav", row(activity, 0).binding.audioNameText.getText().toString());
        assertEquals("a.wav", row(activity, 1).binding.audioNameText.getText().toString());

        // a.wav plays on while b.wav, above it, is deleted.
        row(activity, 1).binding.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, 0).binding.deleteButton.performClick();
        Jobs.pressOk(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The private mediaPlayer field must still be playing after the row above the playing clip
        // is removed.
        assertTrue(((MediaPlayer) field(activity, "mediaPlayer")).isPlaying());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a.wav", row(activity, 0).binding.audioNameText.getText().toString());

        // While one export runs, another job is refused.
        activity.findViewById(R.id.button_concat).performClick();
        // This second tap comes while the first export runs, so it is refused with the busy toast,
        // and the first export still finishes.
        activity.findViewById(R.id.button_concat).performClick();
        assertEquals("正在处理其他任务...", ShadowToast.getTextOfLatestToast());
        Jobs.waitUntil("export", 60000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        AudioProcessingCompleteActivity result = Jobs.next(activity, AudioProcessingCompleteActivity.class);
        // Only a.wav remains, so the export lasts its 2 s.
        assertEquals(2.0, Jobs.duration(new File(result.filePath)), 0.1);
    }

    @Test
    public void previewStopsAtItsEndAsItsButtonShows() throws Exception {
        AudioConcatActivity activity = open(clip("a.wav", 1, 440));
        waveformsDrawn();
        activity.findViewById(R.id.button_preview_play).performClick();
        // Polls the private exoPlayer field, which stays null until the preview has built its
        // player.
        Jobs.waitUntil("preview", 60000, () -> field(activity, "exoPlayer") != null);
        ExoPlayer player = (ExoPlayer) field(activity, "exoPlayer");
        assertTrue(player.getPlayWhenReady());
        // Robolectric's clock moves only as the main looper runs for a time: run well past the 1 s clip.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives the player's own thread time to work between looper
            // advances.
            Thread.sleep(20);
        }
        assertFalse(player.getPlayWhenReady());
        assertFalse(player.isPlaying());
        // At the end, play-when-ready is cleared, playback has stopped and the position is back at
        // 0.
        assertEquals(0, player.getCurrentPosition());
    }

    /**
     * Looks only at fields declared on the object's own class, so a field from a superclass is not
     * found. Any reflection failure becomes an IllegalStateException.
     */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "00:01.500" as milliseconds. */
    static long parse(TextView text) {
        // Splitting on a colon or a dot gives minutes, seconds and milliseconds. For example,
        // "00:01.500" gives 0 × 60000 + 1 × 1000 + 500 = 1500.
        String[] parts = text.getText().toString().split("[:.]");
        return Long.parseLong(parts[0]) * 60000 + Long.parseLong(parts[1]) * 1000 + Long.parseLong(parts[2]);
    }
}
