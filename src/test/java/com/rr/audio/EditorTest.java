/*
 * Drives EditorActivity under Robolectric, from opening generated tones through edits to an
 * exported file, and then checks the file's codec, its length and which tones can be heard where.
 * Each test opens the editor with the intent MusicListActivity sends, edits by clicking the
 * activity's buttons and dialogs, and waits on background work with Jobs.waitUntil. export catches
 * the result screen's intent and returns the written file. heard and band probe that file by
 * measuring the level in a narrow frequency band over a time window. The third test checks undo
 * and redo, and checks through toasts and the total-time label that invalid edits are refused.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rr.audio.activity.AudioProcessingCompleteActivity;
import com.rr.audio.activity.EditorActivity;
import com.rr.audio.activity.MusicListActivity;
import com.rr.audio.view.AudioWaveformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import unnamed.AudioItem;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void trimSplitDeleteMixUndoRedoThenExportFollowsTheEdits() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir("test_audio");
        // Each tone has its own length and frequency, so the tracks can be told apart by band
        // later: A is 3 s at 440 Hz, B is 2 s at 1000 Hz and the mix is 1 s at 2500 Hz.
        File a = Jobs.tone(dir, "a.wav", 3, 440);
        File b = Jobs.tone(dir, "b.wav", 2, 1000);
        File mix = Jobs.tone(dir, "mix.wav", 1, 2500);
        EditorActivity editor = open(app, a, b);
        // 3 s plus 2 s on the main track shows as 00:05.
        assertEquals("00:05", editor.binding.tvTotalTime.getText().toString());

        // 裁剪: A's end handle dragged from 3 s to 2 s in AudioCutDialog, then 保存.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        clip(editor, 0).performClick();
        // Closed at once, while its waveform is still being drawn.
        editor.binding.btnEdit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        editor.binding.btnEdit.performClick();
        Dialog cut = ShadowDialog.getLatestDialog();
        AudioWaveformView wave = cut.findViewById(R.id.audioWaveformView);
        // The drag can only land once the waveform is shown, and the wait allows up to 20 s.
        Jobs.waitUntil("the cut dialog's waveform", 20000, () -> wave.getVisibility() == View.VISIBLE);
        // Dragging the end handle from the full width to two thirds of it cuts A from 3 s to 2 s,
        // so the total drops to 4 s.
        Jobs.drag(wave, wave.getWidth(), wave.getWidth() * 2f / 3);
        cut.findViewById(R.id.btn_save).performClick();
        assertEquals("00:04", editor.binding.tvTotalTime.getText().toString());

        // 分割 B at 2.5 s on the timeline (0.5 s into B), then 删除 the first part.
        clip(editor, 1).performClick();
        // A now spans 0 to 2 s and B spans 2 to 4 s, so 2.5 s lies 0.5 s into B. The split gives
        // three clips, and deleting the first part leaves A and B's last 1.5 s.
        scrollTo(editor, 2500);
        editor.binding.btnSplit.performClick();
        assertEquals(3, editor.binding.scrollableContentLayout.getChildCount());
        editor.binding.btnDelete.performClick();
        assertEquals(2, editor.binding.scrollableContentLayout.getChildCount());

        // 添加混音 from the centre line at 2 s: MusicListActivity in 替换 mode returns the file.
        scrollTo(editor, 2000);
        // The 1 s mix starts at the centre line at 2 s, so it lies over the first second of what
        // is left of B.
        addMix(editor, R.id.btn_add_from_current, mix);

        // Undo removes only the last edit, the mix, and redo brings it back.
        editor.binding.btnUndo.performClick();
        assertEquals(0, editor.binding.mixScrollableContentLayout.getChildCount());
        editor.binding.btnRedo.performClick();
        assertEquals(1, editor.binding.mixScrollableContentLayout.getChildCount());
        // 2 s plus 1.5 s is 3.5 s, and the label shows whole seconds, so it reads 00:03.
        assertEquals("00:03", editor.binding.tvTotalTime.getText().toString());

        // Format WAV, then 导出; the result screen opens on the file in ffmpeg_output.
        editor.binding.tvFormatSelector.performClick();
        Dialog formats = ShadowDialog.getLatestDialog();
        // WAV is picked in the format dialog, and save applies it before the export.
        formats.findViewById(R.id.tv_format_wav).performClick();
        formats.findViewById(R.id.btn_save).performClick();
        File out = export(editor);
        // pcm_s16le is 16-bit little-endian PCM, the codec of a plain WAV file.
        assertEquals("pcm_s16le", Jobs.audioStream(out, "codec_name"));

        // A 0..2 s, then B 0.5..2 s (1.5 s) with the mix over its first second.
        assertEquals(3.5, Jobs.duration(out), 0.03);
        // Each window stays 0.1 s away from a boundary so that transitions don't skew the level: 0
        // to 2 s holds only A's 440 Hz, 2 to 3 s holds B's 1000 Hz with the mix's 2500 Hz, and 3
        // to 3.5 s holds B alone.
        heard(out, 0.1, 1.9, 440, true);
        heard(out, 0.1, 1.9, 1000, false);
        heard(out, 0.1, 1.9, 2500, false);
        heard(out, 2.1, 2.9, 440, false);
        heard(out, 2.1, 2.9, 1000, true);
        heard(out, 2.1, 2.9, 2500, true);
        heard(out, 3.1, 3.4, 1000, true);
        heard(out, 3.1, 3.4, 2500, false);
    }

    @Test
    public void trimmedFadedPitchedSegmentAndSplitMixClipExportAsSet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir("test_audio");
        EditorActivity editor = open(app, Jobs.tone(dir, "a.wav", 3, 440));

        // The clip's start handle dragged 1 s in on the timeline.
        clip(editor, 0).performClick();
        // Dragging the selected clip's start handle from x 10 by 1000 ms worth of pixels trims A's
        // first second, so 3 s becomes 2 s.
        Jobs.drag(clip(editor, 0), 10, 10 + 1000 * editor.pixelsPerMs);
        assertEquals("00:02", editor.binding.tvTotalTime.getText().toString());

        // 淡入淡出 0.5 s each and 变调 +12 on the trimmed clip, which stays selected.
        editor.binding.btnFade.performClick();
        // Progress 5 on each bar sets the 0.5 s fade in and the 0.5 s fade out.
        Dialog fade = ShadowDialog.getLatestDialog();
        ((SeekBar) fade.findViewById(R.id.seekbar_fade_in)).setProgress(5);
        ((SeekBar) fade.findViewById(R.id.seekbar_fade_out)).setProgress(5);
        fade.findViewById(R.id.btn_dialog_confirm).performClick();
        editor.binding.btnPitch.performClick();
        // Progress 24 reads +12, an octave, so the 440 Hz tone should come out at 880 Hz.
        Dialog pitch = ShadowDialog.getLatestDialog();
        ((SeekBar) pitch.findViewById(R.id.seekbar_pitch)).setProgress(24);
        assertEquals("+12", ((TextView) pitch.findViewById(R.id.tv_pitch_value)).getText().toString());
        pitch.findViewById(R.id.btn_dialog_confirm).performClick();

        // A 1.5 s mix from the start, split at 0.5 s; its first part deleted.
        addMix(editor, R.id.btn_add_from_start, Jobs.tone(dir, "mix.wav", 1.5, 2500));
        editor.binding.mixScrollableContentLayout.getChildAt(0).performClick();
        scrollTo(editor, 500);
        editor.binding.btnSplit.performClick();
        editor.binding.btnDelete.performClick();
        assertEquals(1, editor.binding.mixScrollableContentLayout.getChildCount());

        File out = export(editor);
        // No format was picked in this test, and the export comes out as MP3.
        assertEquals("mp3", Jobs.audioStream(out, "codec_name"));
        assertEquals(2.0, Jobs.duration(out), 0.1);
        // The clip an octave up throughout, fading in and out; the mix only from 0.5 to 1.5 s.
        heard(out, 0.6, 1.4, 880, true);
        heard(out, 0.6, 1.4, 440, false);
        // The fades are checked against the middle: the first and last 0.1 s must be more than 12
        // dB quieter at 880 Hz.
        double middle = band(out, 0.6, 1.4, 880);
        assertTrue(band(out, 0, 0.1, 880) < middle - 12);
        assertTrue(band(out, 1.9, 2.0, 880) < middle - 12);
        // The mix's band must be quiet before 0.5 s, where its deleted first part was, and after
        // 1.5 s, where it ends.
        heard(out, 0.1, 0.4, 2500, false);
        heard(out, 0.6, 1.4, 2500, true);
        heard(out, 1.6, 1.9, 2500, false);
    }

    @Test
    public void undoRedoWalkTheHistoryAndMistakesAreRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir("test_audio");
        EditorActivity editor = open(app, Jobs.tone(dir, "a.wav", 3, 440), Jobs.tone(dir, "b.wav", 2, 1000));
        // Nothing has been edited yet, so there is no history in either direction.
        assertFalse(editor.binding.btnUndo.isEnabled());
        assertFalse(editor.binding.btnRedo.isEnabled());

        editor.binding.btnSplit.performClick();
        // A split with no clip selected is refused with this toast.
        assertEquals("请先选择一个音频片段", ShadowToast.getTextOfLatestToast());
        // The centre line at 0 s is outside B (3..5 s).
        clip(editor, 1).performClick();
        // B is selected, but the centre line at 0 s lies in A, so the split is refused. The clip
        // count stays 2 and undo stays disabled, so a refusal adds nothing to the history.
        editor.binding.btnSplit.performClick();
        assertEquals("请将指针移到所选片段内", ShadowToast.getTextOfLatestToast());
        assertEquals(2, editor.binding.scrollableContentLayout.getChildCount());
        assertFalse(editor.binding.btnUndo.isEnabled());

        // 复制 B, 删除 A; two undos give back the start, one redo the copy.
        editor.binding.btnCopy.performClick();
        // Copying B adds another 2 s: 3 + 2 + 2 = 7 s, shown as 00:07.
        assertEquals("00:07", editor.binding.tvTotalTime.getText().toString());
        clip(editor, 0).performClick();
        editor.binding.btnDelete.performClick();
        // Deleting A leaves 2 + 2 = 4 s.
        assertEquals("00:04", editor.binding.tvTotalTime.getText().toString());
        editor.binding.btnUndo.performClick();
        assertEquals("00:07", editor.binding.tvTotalTime.getText().toString());
        editor.binding.btnUndo.performClick();
        assertEquals("00:05", editor.binding.tvTotalTime.getText().toString());
        // With both edits undone the opening 5 s is back, and there is nothing left to undo.
        assertFalse(editor.binding.btnUndo.isEnabled());
        editor.binding.btnRedo.performClick();
        assertEquals("00:07", editor.binding.tvTotalTime.getText().toString());
        assertEquals(3, editor.binding.scrollableContentLayout.getChildCount());
        // Redo replays only the copy, so the delete of A can still be redone.
        assertTrue(editor.binding.btnRedo.isEnabled());

        // A new edit drops what could be redone; the main track keeps its last clip.
        for (int left = 3; left > 1; left--) {
            clip(editor, 0).performClick();
            editor.binding.btnDelete.performClick();
            assertFalse(editor.binding.btnRedo.isEnabled());
        }
        clip(editor, 0).performClick();
        editor.binding.btnDelete.performClick();
        // Only B's copy is left, so the delete is refused with this toast and the total stays at 2
        // s.
        assertEquals("主音轨至少保留一个片段", ShadowToast.getTextOfLatestToast());
        assertEquals("00:02", editor.binding.tvTotalTime.getText().toString());
    }

    private static EditorActivity open(Context app, File... files) throws Exception {
        ArrayList<AudioItem> items = new ArrayList<>();
        for (File file : files) items.add(new AudioItem(file));
        // The Intent MusicListActivity's 剪辑 mode sends.
        Intent intent = new Intent(app, EditorActivity.class).putExtra("selected_audio_files", items);
        // setup takes the activity through create, start and resume, and makes it visible.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Loading counts as done once the progress HUD is hidden and there is one clip per file,
        // within 20 s.
        Jobs.waitUntil("the files to load", 20000, () -> !editor.progressHud.isShowing()
                && editor.binding.scrollableContentLayout.getChildCount() == files.length);
        return editor;
    }

    /** 添加混音: MusicListActivity in 替换 mode returns the one file picked. */
    private static void addMix(EditorActivity editor, int from, File file) throws Exception {
        // The count taken before picking lets the wait below spot exactly one new mix clip.
        int clips = editor.binding.mixScrollableContentLayout.getChildCount();
        editor.binding.btnAddMix.performClick();
        // from is the dialog button that decides where the mix starts: btn_add_from_current uses
        // the centre line and btn_add_from_start uses 0 s.
        ShadowDialog.getLatestDialog().findViewById(from).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MusicListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("替换", pick.intent.getStringExtra("main_put_music_type"));
        // Clearing the started intents keeps this picker intent from being taken later for the
        // export's result screen.
        shadowOf(editor).clearNextStartedActivities();
        ArrayList<AudioItem> picked = new ArrayList<>();
        picked.add(new AudioItem(file));
        // The result is sent with the picker's own intent, so the activity can match it to its
        // request.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selected_audio_files", picked));
        Jobs.waitUntil("the mix to load", 20000, () -> editor.binding.mixScrollableContentLayout.getChildCount() == clips + 1);
    }

    /** 导出: the result screen opens on the file written to ffmpeg_output. */
    private static File export(EditorActivity editor) throws Exception {
        editor.binding.btnExport.performClick();
        // The export runs in the background, and any started activity ends the wait, which lasts
        // at most 60 s.
        Jobs.waitUntil("the export", 60000, () -> shadowOf(editor).peekNextStartedActivity() != null);
        File out = new File(Jobs.next(editor, AudioProcessingCompleteActivity.class).getIntent().getStringExtra("FILE_PATH"));
        // The output must lie directly in the app's ffmpeg_output folder.
        assertEquals(editor.getExternalFilesDir("ffmpeg_output"), out.getParentFile());
        return out;
    }

    private static View clip(EditorActivity editor, int index) {
        return editor.binding.scrollableContentLayout.getChildAt(index);
    }

    /** Moves the timeline so the centre line is at the given time. */
    private static void scrollTo(EditorActivity editor, long ms) throws Exception {
        // The scroll x is the time multiplied by pixelsPerMs and rounded to a whole pixel, and the
        // wait needs playheadMs to equal ms exactly within 1 s.
        editor.binding.waveformScrollView.scrollTo(Math.round(ms * editor.pixelsPerMs), 0);
        Jobs.waitUntil("the playhead", 1000, () -> editor.playheadMs == ms);
    }

    private static void heard(File file, double from, double to, int hz, boolean expected) throws Exception {
        double db = band(file, from, to, hz);
        // Present means above -28 dB and absent means below -36 dB, so a level between the two
        // fails either way.
        assertTrue(hz + " Hz at " + from + "-" + to + " s: " + db + " dB", expected ? db > -28 : db < -36);
    }

    /** Mean volume (dB) of the file between from and to seconds, in a narrow band around hz. */
    private static double band(File file, double from, double to, int hz) throws Exception {
        // The filter string trims to the span from from to to seconds and keeps a band around hz
        // with a Q of 8 before the mean level is taken.
        return Jobs.meanVolume(file, "atrim=" + from + ":" + to + ",bandpass=f=" + hz + ":width_type=q:width=8");
    }
}
