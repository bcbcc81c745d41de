/*
 * Drives each single-file effect screen the way a user reaches it: open() picks one generated file
 * in MusicListActivity under the tool's label and follows the started intent to the screen. Each
 * test waits for loading, either until the player controls show or until the busy dialog closes,
 * then sets the controls, chooses a format and saves. Most exports end on Home's Works page, where
 * waitForWorks returns the one new file in ffmpeg_output. The trim export ends on the completion
 * screen instead. Results are measured with ffmpeg through Jobs (duration, codec, mean volume,
 * zero crossings) against the source file.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.viewpager2.widget.ViewPager2;

import com.rr.audio.activity.AudioControlActivity;
import com.rr.audio.activity.AudioEditActivity;
import com.rr.audio.activity.AudioProcessingCompleteActivity;
import com.rr.audio.activity.AudioSpeedActivity;
import com.rr.audio.activity.AudioVolumeControlActivity;
import com.rr.audio.activity.HomeActivity;
import com.rr.audio.activity.MusicFadeActivity;
import com.rr.audio.activity.MusicListActivity;
import com.rr.audio.activity.NoiseReductionActivity;
import com.rr.audio.view.SimpleWaveformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AudioItem;

/**
 * The single-file effect screens (trim, speed, pitch and speed, volume, fade, denoise), each
 * reached from the audio list with one chosen file and driven through its export.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {

    /**
     * Each test's application: sources and measured copies go under its cache dir, and exports are
     * looked up in its external files dir.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media player knows each file's real length. */
    @Before
    public void mediaPlayerReadsRealLengths() {
        Jobs.mediaPlayerReadsRealLengths();
    }

    @Test
    public void speedScreenExportsTheChosenSpeedAndFormatAndGoesToWorks() throws Exception {
        // A 3 s 440 Hz tone, so the expected lengths below follow from the chosen speed.
        AudioSpeedActivity screen = open("倍速调整", AudioSpeedActivity.class, tone("song.mp3", 3));
        waitVisible(screen, R.id.player_controls);

        ((SeekBar) screen.findViewById(R.id.seekBar_speed)).setProgress(150);
        // Progress 150 reads as x2.0, so the 3 s source should come out as 3 / 2.0 = 1.5 s.
        assertEquals("x 2.0", Jobs.text(screen, R.id.text_speed_value));
        chooseFormat(screen, R.id.tv_format_selector, R.id.tv_format_wav);
        // The selector label alone does not prove the export used WAV, so the codec is checked on
        // the output as well.
        assertEquals("WAV", Jobs.text(screen, R.id.tv_format_selector));
        screen.findViewById(R.id.button_save).performClick();

        // The speed screen names its export song_speed_ followed by more text and the format's
        // extension, and only one such file may exist.
        File out = waitForWorks(screen, "song_speed_", ".wav");
        assertEquals(1.5, Jobs.duration(out), 0.1);
        // pcm_s16le is the 16-bit PCM codec that ffmpeg writes into WAV, which shows that the
        // format choice reached the export.
        assertEquals("pcm_s16le", Jobs.audioStream(out, "codec_name"));
    }

    @Test
    public void pitchScreenExportsThePitchAndSpeedAndGoesToWorks() throws Exception {
        // A 48 kHz source: the chain must not assume the usual 44.1 kHz.
        File source = new File(app.getCacheDir(), "song48.mp3");
        // Converts the 3 s tone to 48 kHz with ffmpeg; the file keeps the .mp3 extension, so it
        // stays MP3.
        Jobs.ffmpeg("-i", tone("song.mp3", 3).getPath(), "-ar", "48000", source.getPath());
        AudioControlActivity screen = open("音频调整", AudioControlActivity.class, source);
        waitVisible(screen, R.id.player_controls);

        // Pitch progress 24 shows +12 semitones (one octave), and speed progress 100 shows x1.50.
        screen.fadeInSeekBar.setProgress(24);
        screen.fadeOutSeekBar.setProgress(100);
        assertEquals("+12 半音", Jobs.text(screen, R.id.text_fade_in_duration));
        assertEquals("x 1.50", Jobs.text(screen, R.id.text_fade_out_duration));
        screen.findViewById(R.id.button_save).performClick();

        File out = waitForWorks(screen, "adjusted_", ".mp3");
        // 3 s at x1.50 gives 3 / 1.5 = 2.0 s, so pitch and tempo are applied separately rather
        // than by resampling.
        assertEquals(2.0, Jobs.duration(out), 0.1);
        // An octave up doubles how often the wave crosses zero.
        assertEquals(2.0, zeroCrossings(out) / zeroCrossings(source), 0.1);
    }

    @Test
    public void volumeScreenExportsTheChosenLevelAndGoesToWorks() throws Exception {
        File source = tone("song.mp3", 2);
        // A 2 s tone, kept in a variable so its loudness can be compared with the export's.
        AudioVolumeControlActivity screen = open("音量调整", AudioVolumeControlActivity.class, source);
        waitVisible(screen, R.id.player_controls);

        // The player stops at full volume; x2.00 is previewed as +6 dB on the enhancer.
        screen.binding.volumeSeekBar.setProgress(200);
        assertEquals(1f, screen.player.getVolume(), 0f);
        // 602 is in millibels: 20·log10(2) ≈ 6.02 dB.
        assertEquals(602, screen.loudnessEnhancer.getTargetGain(), 0f);
        // Below x1.00 the player volume carries the level itself and the enhancer adds no gain.
        screen.binding.volumeSeekBar.setProgress(50);
        assertEquals(0.5f, screen.player.getVolume(), 0f);
        assertEquals(0, screen.loudnessEnhancer.getTargetGain(), 0f);
        assertEquals("x 0.50", screen.binding.volumeLabel.getText().toString());
        chooseFormat(screen, R.id.tv_format_selector, R.id.tv_format_wav);
        screen.binding.saveButton.performClick();

        File out = waitForWorks(screen, "song_volume_", ".wav");
        // Half the amplitude is 6 dB down.
        assertEquals(Jobs.meanVolume(source) - 6.0, Jobs.meanVolume(out), 0.5);
        // Changing the level must not change the length.
        assertEquals(2.0, Jobs.duration(out), 0.1);
    }

    @Test
    public void fadeScreenFadesBothEndsAndGoesToWorks() throws Exception {
        File source = tone("song.mp3", 3);
        // Save is pressed at once, before the media player has prepared the file.
        MusicFadeActivity screen = open("淡入淡出", MusicFadeActivity.class, source);
        // Saving before the file is loaded is refused with the screen's own message.
        screen.saveButton.performClick();
        assertEquals("音频尚未准备好", ShadowToast.getTextOfLatestToast());
        waitVisible(screen, R.id.player_controls);

        // Progress 10 reads 1.0 s, so each step is 0.1 s, and both ends get a 1 s fade.
        screen.fadeInSeekBar.setProgress(10);
        screen.fadeOutSeekBar.setProgress(10);
        assertEquals("1.0 s", Jobs.text(screen, R.id.text_fade_in_duration));
        screen.saveButton.performClick();

        // The prefix has no trailing underscore because the fade screen's names start with
        // song_faded.
        File out = waitForWorks(screen, "song_faded", ".mp3");
        assertEquals(3.0, Jobs.duration(out), 0.15);
        // In the 3 s output, 1.2 to 1.8 s lies after the 1 s fade-in and before the fade-out,
        // which starts at 2.0 s, so its level should match the source's.
        double middle = Jobs.meanVolume(slice(out, 1.2, 0.6));
        assertEquals(Jobs.meanVolume(slice(source, 1.2, 0.6)), middle, 1.0);
        // The first 0.25 s and the last 0.25 s (2.75 to 3.0 s) must each be more than 10 dB
        // quieter than the middle.
        assertTrue("fade-in start is quiet", Jobs.meanVolume(slice(out, 0.0, 0.25)) < middle - 10);
        assertTrue("fade-out end is quiet", Jobs.meanVolume(slice(out, 2.75, 0.25)) < middle - 10);
    }

    @Test
    public void trimScreenExportsTheMarkedRangeAndShowsTheResult() throws Exception {
        File source = tone("song.mp3", 3);
        AudioEditActivity screen = open("裁剪", AudioEditActivity.class, source);
        // The trim screen shows a busy dialog while it loads the file, rather than hiding its
        // player controls.
        waitForHud();

        // Undo after dragging the start mark puts it back where the drag found it.
        Jobs.drag(screen.binding.audioWaveformView, screen.binding.audioWaveformView.leftX, 300);
        // The drag to x = 300 must move the start mark past zero, or the undo below would prove
        // nothing.
        assertTrue(screen.binding.audioWaveformView.getStartMillis() > 0);
        screen.binding.btnUndo.performClick();
        assertEquals("00:00.000", screen.binding.fineTuneStartTime.valueText.getText().toString());
        // A gain of 200% is previewed as +6 dB on the enhancer.
        SeekBar volume = screen.binding.settingVolume.seekBar;
        // Calls the registered listener with fromUser true, as a drag would; a plain setProgress
        // call reports fromUser false.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 200, true);
        assertEquals(602, screen.loudnessEnhancer.getTargetGain(), 0f);
        // Each press moves a mark by 100 ms, so five of each put the start at 500 ms and the end
        // 500 ms before the file's end.
        for (int i = 0; i < 5; i++) {
            screen.binding.fineTuneStartTime.plusButton.performClick();
            screen.binding.fineTuneEndTime.minusButton.performClick();
        }
        // Undo takes back the last step: the end moves out again by 100 ms.
        screen.binding.btnUndo.performClick();
        assertEquals("00:00.500", screen.binding.fineTuneStartTime.valueText.getText().toString());
        for (int i = 0; i < 10; i++) {
            // Ten presses make the 1 s fade-in that the check below looks for.
            screen.binding.settingFadeIn.plusButton.performClick();
        }
        // The second entry in the format row is checked below to produce pcm_s16le, the WAV codec.
        screen.binding.formatContainer.getChildAt(1).performClick();
        screen.binding.btnSave.performClick();

        // Trim finishes into AudioProcessingCompleteActivity, not Works, so waitForWorks does not
        // apply here.
        Jobs.waitUntil("trim export", 30000, screen::isFinishing);
        // The output path is read from the started intent before Jobs.next takes that intent.
        File out = new File(shadowOf(screen).peekNextStartedActivity().getStringExtra("FILE_PATH"));
        Jobs.next(screen, AudioProcessingCompleteActivity.class);
        assertEquals(Jobs.duration(source) - 0.9, Jobs.duration(out), 0.05);
        // The first 0.1 s of the output lies inside the fade-in and must be more than 10 dB below
        // 1.2 to 1.8 s, which lies after it.
        assertTrue("1 s fade-in from the marked start", Jobs.meanVolume(out, "atrim=0:0.1") < Jobs.meanVolume(out, "atrim=1.2:1.8") - 10);
        assertEquals("pcm_s16le", Jobs.audioStream(out, "codec_name"));
    }

    @Test
    public void denoiseScreenSavesADenoisedCopyOfTheSameLengthAndGoesToWorks() throws Exception {
        // Noisy WAV input, so the denoiser has high-frequency content to remove.
        File source = noisyTone("song.wav", 2);
        NoiseReductionActivity screen = open("降噪处理", NoiseReductionActivity.class, source);
        waitVisible(screen, R.id.player_controls);

        // Holding the compare button switches to the original; letting go returns to the denoised track.
        SimpleWaveformView original = screen.findViewById(R.id.waveform_original);
        SimpleWaveformView denoised = screen.findViewById(R.id.waveform_denoised);
        View compare = screen.findViewById(R.id.button_compare);
        // The compare button responds to raw touch events, not clicks, so down and up are sent
        // separately.
        Jobs.touch(compare, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(original.active && !denoised.active);
        Jobs.touch(compare, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(denoised.active && !original.active);
        // FLAC here, and the codec check below confirms it.
        chooseFormat(screen, R.id.tv_format_selector, R.id.tv_format_flac);
        screen.findViewById(R.id.button_save).performClick();

        File out = waitForWorks(screen, "song-降噪", ".flac");
        assertEquals("flac", Jobs.audioStream(out, "codec_name"));
        // Denoising must keep the length within 50 ms.
        assertEquals(Jobs.duration(source), Jobs.duration(out), 0.05);
        // Noise at -30 dB is lowered and the tone kept.
        assertTrue("noise reduced", Jobs.meanVolume(highs(out)) < Jobs.meanVolume(highs(source)) - 5);
        // Below 600 Hz only the 440 Hz tone remains, and its level must stay within 1 dB of the
        // source's.
        assertEquals(Jobs.meanVolume(copy(source, "-af", "lowpass=f=600")), Jobs.meanVolume(copy(out, "-af", "lowpass=f=600")), 1);
    }

    @Test
    public void aFileThatIsNotAudioGetsEachScreensOwnMessageAndNoNextScreen() throws Exception {
        // A file named .mp3 that holds text, so every screen's load must fail.
        File broken = new File(app.getCacheDir(), "broken.mp3");
        Files.writeString(broken.toPath(), "not audio");
        // As on a device, the media player cannot prepare it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("Prepare failed"));

        // These four screens share the button_save id and the same message when nothing can be
        // saved.
        Map<String, Class<? extends Activity>> screens = Map.of("倍速调整", AudioSpeedActivity.class,
                "音频调整", AudioControlActivity.class, "音量调整", AudioVolumeControlActivity.class,
                "淡入淡出", MusicFadeActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> tool : screens.entrySet()) {
            Activity screen = open(tool.getKey(), tool.getValue(), broken);
            // The first wait covers the failed load; the second covers the save attempt.
            waitForHud();
            screen.findViewById(R.id.button_save).performClick();
            waitForHud();
            // The tool label is the assertion message, so a failure names the screen.
            assertEquals(tool.getKey(), "没有可保存的文件", ShadowToast.getTextOfLatestToast());
            // A refused save must not start any next screen.
            assertNull(shadowOf(screen).peekNextStartedActivity());
        }

        AudioEditActivity trim = open("裁剪", AudioEditActivity.class, broken);
        waitForHud();
        trim.binding.btnSave.performClick();
        // Trim refuses with its own range message instead, because a file that did not load has no
        // valid range.
        assertEquals("裁剪范围无效", ShadowToast.getTextOfLatestToast());

        NoiseReductionActivity denoise = open("降噪处理", NoiseReductionActivity.class, broken);
        // Denoising starts as soon as the screen opens, so its failure message is already shown
        // once the busy dialog closes.
        waitForHud();
        assertEquals("降噪失败，输出文件为空", ShadowToast.getTextOfLatestToast());
        denoise.findViewById(R.id.button_save).performClick();
        assertEquals("没有可保存的文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(denoise).peekNextStartedActivity());
    }

    // --- helpers ---

    private File tone(String name, double seconds) throws Exception {
        // A 440 Hz tone of the given length, written to cache/sources under the given name.
        return Jobs.tone(new File(app.getCacheDir(), "sources"), name, seconds, 440);
    }

    /** A tone under steady white noise, for the denoiser to clean up. */
    private File noisyTone(String name, double seconds) throws Exception {
        // Goes to the same sources folder as tone(), so a name shared with a tone there refers to
        // the same file.
        File out = new File(new File(app.getCacheDir(), "sources"), name);
        out.getParentFile().mkdirs();
        // White noise at amplitude 0.0316 is about −30 dB; the fixed seed makes the noise the same
        // in every run, and normalize=0 keeps amix from scaling each input down by the input
        // count.
        Jobs.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-f", "lavfi", "-i", "anoisesrc=color=white:amplitude=0.0316:seed=7:duration=" + seconds,
                "-filter_complex", "[0][1]amix=inputs=2:normalize=0", out.getPath());
        return out;
    }

    /** Picks one file in the audio list opened for Home's tool and confirms, as a user does. */
    private <T extends Activity> T open(String tool, Class<T> screen, File file) {
        // Granted before the list opens, so the list can read audio without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Intent intent = new Intent(app, MusicListActivity.class).putExtra("main_put_music_type", tool);
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
        // Selects through the view model rather than tapping a row, so the chosen file need not
        // appear in the list's own scan.
        list.viewModel.toggleSelection(new AudioItem(file));
        list.confirmButton.performClick();
        // Follows the intent the confirm button started and requires it to target the given screen
        // class.
        return Jobs.next(list, screen);
    }

    private static void waitVisible(Activity screen, int id) throws Exception {
        // Polls for up to 20 s, because loading runs off the main thread.
        Jobs.waitUntil("screen loaded", 20000, () -> screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** Waits for the screen's busy dialog (the latest dialog shown) to close. */
    private static void waitForHud() throws Exception {
        // Takes the latest dialog at call time, so it must be called after the screen has shown
        // its busy dialog; if that dialog is already closed, the wait ends at once.
        Dialog hud = ShadowDialog.getLatestDialog();
        Jobs.waitUntil("busy dialog to close", 30000, () -> !hud.isShowing());
    }

    /** Opens the format sheet, picks a format and confirms it. */
    private static void chooseFormat(Activity screen, int selectorId, int formatId) {
        screen.findViewById(selectorId).performClick();
        // The format sheet is a dialog, so it is the latest one right after the selector click.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(formatId).performClick();
        sheet.findViewById(R.id.btn_save).performClick();
    }

    /**
     * Waits for the export to end on Works (Home page 1) and returns the new file in ffmpeg_output.
     */
    private File waitForWorks(Activity screen, String prefix, String suffix) throws Exception {
        try {
            // Each saving screen finishes itself once its export is done.
            Jobs.waitUntil("export", 30000, screen::isFinishing);
        } catch (AssertionError e) {
            // On timeout, the last toast usually says why the export failed, so it is added to the
            // error.
            throw new AssertionError(e.getMessage() + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        HomeActivity home = Jobs.next(screen, HomeActivity.class);
        // Page index 1 of Home's pager is Works.
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.view_pager)).getCurrentItem());
        File[] made = app.getExternalFilesDir("ffmpeg_output")
                .listFiles(f -> f.getName().startsWith(prefix) && f.getName().endsWith(suffix));
        // listFiles returns null when the folder does not exist, for example when nothing was
        // exported.
        assertNotNull(made);
        // Exactly one match is required, so the prefix and suffix must single out this export.
        assertEquals(1, made.length);
        return made[0];
    }

    /** A part of the file, cut out as WAV. */
    private File slice(File file, double start, double length) throws Exception {
        // -ss and -t come after the input, so ffmpeg decodes up to start and then keeps length
        // seconds, written as WAV.
        return copy(file, "-ss", String.valueOf(start), "-t", String.valueOf(length));
    }

    /** What the file holds above the tones: the noise. */
    private File highs(File file) throws Exception {
        // A 3000 Hz high-pass removes the 440 Hz tone and leaves mostly noise.
        return copy(file, "-af", "highpass=f=3000");
    }

    private File copy(File file, String... options) throws Exception {
        // A fresh temp .wav each call, so copies never overwrite each other.
        File out = File.createTempFile("part", ".wav", app.getCacheDir());
        List<String> args = new ArrayList<>(List.of("-i", file.getPath()));
        args.addAll(List.of(options));
        args.add(out.getPath());
        Jobs.ffmpeg(args.toArray(new String[0]));
        return out;
    }

    /** The zero-crossing rate of the first channel, as ffmpeg's astats reports it. */
    private static double zeroCrossings(File file) throws Exception {
        // Both files are resampled to 44100 Hz, so the per-sample crossing rate compares
        // frequencies; only the log is needed, so the audio goes to the null muxer.
        String log = Jobs.ffmpeg("-i", file.getPath(), "-af", "aresample=44100,pan=mono|c0=c0,astats", "-f", "null", "-");
        // The greedy leading .* makes the capture the last "Zero crossings rate" value in the log;
        // if none is found, parsing the whole log throws.
        return Double.parseDouble(log.replaceAll("(?s).*Zero crossings rate: ([0-9.]+).*", "$1"));
    }
}
