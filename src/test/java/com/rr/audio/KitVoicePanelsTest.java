/*
 * Runs the kit's voice panels the way a host app and its user would: volume, speed and pitch,
 * voice change, recording, text to speech, both separations and 3D remix. Each test calls openWith
 * to launch the editor with the optional features and select the imported clip, operates the panel
 * through its views, then checks the timeline by clip uuid. It undoes, repeats and exports, then
 * measures the file with ffmpeg through the band and zeroCrossings helpers. host() must set the
 * 64-bit ABI before the kit is built, and the feed installed by feedMicrophone is static, so
 * microphone() clears it after every test.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.common.recorder.VolumeWaveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The jobs of the audio editor kit's voice panels: record, text to speech, volume,
 * speed and pitch, voice change, sound and accompaniment separation and 3D remix, each run as a
 * host app and its user run them, the exported file measured; then one harmless mistake each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class KitVoicePanelsTest {

    /**
     * A new harness for every test, built in host() after the ABI is set.
     */
    private KitJobs kit;

    @Before
    public void host() {
        // The device reports a 64-bit ABI, as the separation and remix menus need.
        ShadowBuild.setSupported64BitAbis(new String[] {"arm64-v8a"});
        kit = new KitJobs();
    }

    @After
    public void microphone() {
        // The AudioRecord source is static state, so the sine fed by one test would otherwise
        // carry into the next.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void volumePanelSetsTheClipsLevelAndTheExportCarriesIt() throws Exception {
        File song = kit.audio("song.wav", 2, 440);
        String uuid = openWith(song);

        kit.tapMenu(202);
        SeekBar bar = panel().findViewById(R.id.sb_volume);
        // Progress 100 is the clip's full level, 1.0; 50 becomes 0.5.
        assertEquals(100, bar.getProgress());
        bar.setProgress(50);
        assertEquals("50%", text(R.id.tv_volume_value));
        tap(R.id.iv_panel_sure);
        assertEquals(0.5f, clip(uuid).getVolume(), 0.001f);
        assertNotNull("back in the edit menu", kit.menuItem(202));

        kit.undo(R.string.undo_volume);
        assertEquals(1f, clip(uuid).getVolume(), 0.001f);
        kit.select(clip(uuid));
        kit.tapMenu(202);
        bar = panel().findViewById(R.id.sb_volume);
        assertEquals(100, bar.getProgress());
        bar.setProgress(50);
        tap(R.id.iv_panel_sure);

        File out = kit.export();
        // A gain of 0.5 is 20·log10(0.5) ≈ −6.02 dB, so the export's mean volume must sit that far
        // below the source's, within 0.5 dB.
        assertEquals(Jobs.meanVolume(song) - 6.02, Jobs.meanVolume(out), 0.5);

        // Moved, then cancelled: the clip keeps its level and the history has no new edit.
        kit.select(clip(uuid));
        kit.tapMenu(202);
        ((SeekBar) panel().findViewById(R.id.sb_volume)).setProgress(150);
        tap(R.id.iv_panel_cancel);
        assertEquals(0.5f, clip(uuid).getVolume(), 0.001f);
        // The level is still 0.5 and one undo reaches 1.0, which proves the cancelled move
        // recorded nothing.
        kit.undo(R.string.undo_volume);
        assertEquals(1f, clip(uuid).getVolume(), 0.001f);
    }

    @Test
    public void speedAndPitchPanelShortensAndLowersTheClip() throws Exception {
        File song = kit.audio("song.wav", 2, 440);
        String uuid = openWith(song);

        kit.tapMenu(203);
        ((SeekBar) panel().findViewById(R.id.sb_speed)).setProgress(150);
        ((SeekBar) panel().findViewById(R.id.sb_pitch)).setProgress(0);
        // Progress 150 is shown as 2x; pitch progress 0 becomes −12.
        assertEquals("2x", text(R.id.tv_speed_value));
        tap(R.id.iv_panel_sure);
        assertEquals(2f, clip(uuid).getSpeed(), 0.001f);
        assertEquals(-12f, clip(uuid).getPitch(), 0.001f);
        // At 2x, the 2000 ms clip lasts 1000 ms, and the time label's total reads 00:01.
        assertEquals(1000, clip(uuid).getDuration(), 5);
        assertTrue(kit.timeText(), kit.timeText().endsWith("/ 00:01"));

        kit.undo(R.string.undo_speed);
        assertEquals(2000, clip(uuid).getDuration(), 5);
        kit.select(clip(uuid));
        kit.tapMenu(203);
        // After the undo, the panel shows 50, the progress for 1x.
        assertEquals(50, ((SeekBar) panel().findViewById(R.id.sb_speed)).getProgress());
        ((SeekBar) panel().findViewById(R.id.sb_speed)).setProgress(150);
        ((SeekBar) panel().findViewById(R.id.sb_pitch)).setProgress(0);
        tap(R.id.iv_panel_sure);

        File out = kit.export();
        assertEquals(1.0, Jobs.duration(out), 0.1);
        // A rate ratio of 0.5 means the 440 Hz tone came out near 220 Hz: the −12 pitch lowers it,
        // while the 2x speed does not raise it.
        assertEquals(0.5, zeroCrossings(out) / zeroCrossings(song), 0.05);

        // Confirmed with nothing moved: no new edit, one undo brings the clip back to 1x.
        kit.select(clip(uuid));
        kit.tapMenu(203);
        // The panel opens at the clip's current 150; confirming without a change adds nothing, so
        // one undo goes straight back to 1x.
        assertEquals(150, ((SeekBar) panel().findViewById(R.id.sb_speed)).getProgress());
        tap(R.id.iv_panel_sure);
        kit.undo(R.string.undo_speed);
        assertEquals(1f, clip(uuid).getSpeed(), 0.001f);
        assertEquals(2000, clip(uuid).getDuration(), 5);
    }

    @Test
    public void voiceChangePanelRaisesTheClipsVoice() throws Exception {
        File song = kit.audio("song.wav", 2, 440);
        String uuid = openWith(song);

        kit.tapMenu(207);
        // Waits up to 5 s for the voice-model state label to hide before the voice items are used.
        Jobs.waitUntil("the voice model", 5000,
            () -> panel().findViewById(R.id.tv_voice_model_state).getVisibility() == View.GONE);
        assertEquals(kit.app.getString(R.string._none), text(R.id.tv_current_voice));
        voice(VoiceTypeCommon.CUTE).performClick();
        assertEquals(kit.app.getString(R.string.lori), text(R.id.tv_current_voice));
        tap(R.id.iv_panel_sure);
        assertEquals(VoiceTypeCommon.CUTE, clip(uuid).getVoiceType());

        kit.undo(R.string.undo_change_pitch);
        assertNull(clip(uuid).getVoiceType());
        kit.select(clip(uuid));
        kit.tapMenu(207);
        voice(VoiceTypeCommon.CUTE).performClick();
        tap(R.id.iv_panel_sure);

        File out = kit.export();
        // A rate ratio near 1.5 means CUTE moves 440 Hz to about 660 Hz.
        assertEquals(1.5, zeroCrossings(out) / zeroCrossings(song), 0.08);

        // The clip's own voice, confirmed again, is no new edit: one undo takes the voice away.
        kit.select(clip(uuid));
        kit.tapMenu(207);
        // The clip's current voice is preselected when the panel reopens.
        assertTrue(voice(VoiceTypeCommon.CUTE).isSelected());
        tap(R.id.iv_panel_sure);
        kit.undo(R.string.undo_change_pitch);
        assertNull(clip(uuid).getVoiceType());
    }

    @Test
    public void recordingLandsOnANewLaneAtThePlayhead() throws Exception {
        File song = kit.audio("song.wav", 3, 440);
        openWith(song);
        // The playhead is set to 1000 ms and the editor leaves the edit menu; then the microphone
        // is fed a 1000 Hz sine.
        kit.scrollTo(1000);
        kit.back();
        feedMicrophone(1000);

        // Without the microphone permission the panel asks for it and records nothing.
        kit.tapMenu(101);
        tap(R.id.iv_record);
        assertEquals(kit.app.getString(R.string.hae_record_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(panel().findViewById(R.id.iv_record).isSelected());
        // The permission is granted only after the refusal has been checked, so the record calls
        // below can start.
        shadowOf(kit.app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        HAEAudioAsset recorded = record();
        // The recording starts at the 1000 ms playhead; because recording stops as soon as the
        // timer reads 00:01, its length is allowed anywhere from 1.0 to 1.4 s.
        assertEquals(1000, recorded.getStartTime(), 20);
        assertEquals(1200, recorded.getDuration(), 200);
        assertEquals(2, kit.filledLanes().size());

        kit.undo(R.string.undo_audio);
        assertEquals(1, kit.filledLanes().size());
        kit.tapMenu(101);
        recorded = record();
        assertEquals(1000, recorded.getStartTime(), 20);

        File out = kit.export();
        // On the left channel, 1000 Hz must be absent before 0.9 s, present from 1.1 to 2.0 s and
        // absent again from 2.5 to 2.9 s, once the recording has ended.
        assertTrue(band(out, 0, 0.1, 0.9, 1000) < -60);
        assertTrue(band(out, 0, 1.1, 2.0, 1000) > -40);
        assertTrue(band(out, 0, 2.5, 2.9, 1000) < -60);
    }

    @Test
    public void textToSpeechAddsTheSpokenTextAtItsSpeed() throws Exception {
        kit.launch(new AudioEditorLaunchOption.Builder().setFeatureEnabled(true).build());

        // Empty text is refused.
        kit.tapMenu(103);
        tap(R.id.iv_panel_sure);
        assertEquals(kit.app.getString(R.string.hae_tts_empty), ShadowToast.getTextOfLatestToast());
        // An empty text is refused before anything is added to the timeline.
        assertTrue(kit.filledLanes().isEmpty());

        HAEAsset normal = speak("hello world this is a test");
        // The clip's duration must match the length of its generated file within 50 ms.
        assertEquals(Jobs.duration(new File(normal.getPath())) * 1000, normal.getDuration(), 50);
        kit.undo(R.string.undo_audio);
        assertTrue(kit.filledLanes().isEmpty());

        kit.tapMenu(103);
        ((SeekBar) panel().findViewById(R.id.sb_speed)).setProgress(150);
        assertEquals("2x", text(R.id.tv_speed_value));
        HAEAsset fast = speak("hello world this is a test");
        // At 2x, the same text must take about half as long, within 150 ms.
        assertEquals(normal.getDuration() / 2.0, fast.getDuration(), 150);

        File out = kit.export();
        // The spoken clip is the only one, so the export lasts exactly as long as it and must not
        // be near silent.
        assertEquals(fast.getDuration() / 1000.0, Jobs.duration(out), 0.1);
        assertTrue(Jobs.meanVolume(out) > -40);
    }

    @Test
    public void soundSeparationAddsTheCheckedPartAsALane() throws Exception {
        File song = centreAndSides("duet.wav");
        String uuid = openWith(song);

        // Starting with no part checked does nothing.
        kit.tapMenu(209);
        tap(R.id.tv_start_separation);
        assertEquals(kit.app.getString(R.string.hae_separation_none_checked), ShadowToast.getTextOfLatestToast());
        // Row 1's select control is still shown, so the panel has not moved on to extraction.
        assertTrue(row(1).findViewById(R.id.ll_select).isShown());

        separateAndUse(1, true);
        assertEquals(2, kit.filledLanes().size());
        HAEAsset part = newest(uuid);
        // The checked part at position 1 is written as an "_accomp.wav" file and placed at the
        // source clip's start time.
        assertTrue(part.getPath().endsWith("_accomp.wav"));
        assertEquals(clip(uuid).getStartTime(), part.getStartTime());

        kit.undo(R.string.undo_audio);
        assertEquals(1, kit.filledLanes().size());
        kit.select(clip(uuid));
        kit.tapMenu(209);
        separateAndUse(1, true);

        // With the source deleted, the export holds only the part: the 1000 Hz sides remain and
        // the 440 Hz centre is gone from the left channel.
        deleteClip(uuid);
        File out = kit.export();
        assertTrue(band(out, 0, 0.2, 1.8, 1000) > -40);
        assertTrue(band(out, 0, 0.2, 1.8, 440) < -60);
    }

    @Test
    public void accompanimentSeparationSplitsAtOnceAndAddsTheUsedPart() throws Exception {
        File song = centreAndSides("duet.wav");
        String uuid = openWith(song);

        kit.tapMenu(210);
        // This panel starts extracting as soon as it opens, so the test only waits; no start tap
        // is needed.
        waitForParts();
        // Confirming before a part is chosen adds nothing.
        tap(R.id.iv_panel_sure);
        assertEquals(kit.app.getString(R.string.hae_separation_none_used), ShadowToast.getTextOfLatestToast());
        assertEquals(1, kit.filledLanes().size());

        // Position 0 is already extracted, so separateAndUse skips checking and starting and goes
        // straight to "use".
        separateAndUse(0, false);
        assertTrue(newest(uuid).getPath().endsWith("_vocals.wav"));
        assertEquals(2, kit.filledLanes().size());

        kit.undo(R.string.undo_audio);
        assertEquals(1, kit.filledLanes().size());
        kit.select(clip(uuid));
        kit.tapMenu(210);
        waitForParts();
        separateAndUse(0, false);

        deleteClip(uuid);
        File out = kit.export();
        // The vocals part keeps the 440 Hz centre and drops the 1000 Hz sides.
        assertTrue(band(out, 0, 0.2, 1.8, 440) > -40);
        assertTrue(band(out, 0, 0.2, 1.8, 1000) < -60);
    }

    @Test
    public void remixPanelSwapsTheSidesOnANewLaneAndACancelledRemixAddsNothing() throws Exception {
        File song = kit.audio("song.wav", 2, 440);
        String uuid = openWith(song);

        kit.tapMenu(212);
        HAEAsset swapped = remix(HAE3DRemixSetting.RemixType.SWAP);
        // The remixed clip goes on a new lane at the source clip's start time.
        assertEquals(clip(uuid).getStartTime(), swapped.getStartTime());
        assertEquals(2, kit.filledLanes().size());

        kit.undo(R.string.undo_audio);
        assertEquals(1, kit.filledLanes().size());
        kit.select(clip(uuid));
        kit.tapMenu(212);
        remix(HAE3DRemixSetting.RemixType.SWAP);

        // A remix started and cancelled at once adds nothing.
        kit.select(clip(uuid));
        kit.tapMenu(212);
        remixItem(HAE3DRemixSetting.RemixType.ROTATE).performClick();
        KitJobs.settle();
        // Start and cancel are tapped with no settle in between, so the remix is cancelled right
        // after it begins.
        dialogView(R.id.tv_remix_start).performClick();
        dialogView(R.id.tv_remix_cancel).performClick();
        KitJobs.settle();
        assertEquals(kit.app.getString(R.string.hae_remix_cancelled), ShadowToast.getTextOfLatestToast());
        long end = System.currentTimeMillis() + 3000;
        // Waits 3 s of wall-clock time (with a 10 s timeout), so a remix that finished late would
        // have added its lane before the count is checked.
        Jobs.waitUntil("the remix's time", 10000, () -> System.currentTimeMillis() >= end);
        assertEquals(2, kit.filledLanes().size());

        deleteClip(uuid);
        File out = kit.export();
        // (The export is mp3, whose joint stereo lets a little of the other side through.)
        assertTrue(band(out, 0, 0.2, 1.8, 660) > -40);
        assertTrue(band(out, 0, 0.2, 1.8, 440) < -45);
    }

    // ---------------------------------------------------------------- steps

    /** Launches the editor with the optional features, imports the files; returns the selected clip's uuid. */
    private String openWith(File... files) throws Exception {
        kit.launch(new AudioEditorLaunchOption.Builder().setFeatureEnabled(true).build());
        kit.importAudio(files);
        kit.waitForWaveforms();
        HAEAsset asset = kit.filledLanes().get(0).getAssets().get(0);
        // The edit menu may not show after import; the clip is then selected by hand so that item
        // 202 appears.
        if (kit.menuItem(202) == null) {
            kit.select(asset);
        }
        assertNotNull("the edit menu shows", kit.menuItem(202));
        return asset.getUuid();
    }

    /** The clip with the uuid, as the timeline has it now. */
    private HAEAudioAsset clip(String uuid) {
        // Looked up by uuid on every call, so it returns null once the clip is deleted, which
        // deleteClip relies on.
        return (HAEAudioAsset) kit.timeline().getAssetByUuid(uuid);
    }

    /** The clip added last, other than the one with the uuid. */
    private HAEAsset newest(String uuid) {
        // Lanes and their assets are walked in order and the last match wins, so "newest" means
        // the last clip in lane order.
        HAEAsset newest = null;
        for (HAEAudioLane lane : kit.filledLanes()) {
            for (HAEAsset asset : lane.getAssets()) {
                if (!asset.getUuid().equals(uuid)) {
                    newest = asset;
                }
            }
        }
        assertNotNull("no clip added", newest);
        return newest;
    }

    /** The view of the panel shown in the menu area. */
    private View panel() {
        return kit.panel().requireView();
    }

    private String text(int id) {
        return ((TextView) panel().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        panel().findViewById(id).performClick();
        KitJobs.settle();
    }

    private void deleteClip(String uuid) {
        kit.select(clip(uuid));
        // Menu item 201 removes the selected clip; the assert confirms it is gone from the
        // timeline.
        kit.tapMenu(201);
        assertNull(clip(uuid));
    }

    private View voice(VoiceTypeCommon type) {
        ViewGroup items = panel().findViewById(R.id.ll_voice_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each voice item's tag holds its VoiceTypeCommon constant, so comparing by reference
            // is enough.
            if (type == items.getChildAt(i).getTag()) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no voice " + type);
    }

    /** The microphone hears a sine at hz (through Robolectric's AudioRecord source). */
    private static void feedMicrophone(int hz) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter lives across reads, so consecutive buffers carry on the sine
            // without a phase jump.
            private long sample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // Amplitude 12000 out of 32767, at 44100 samples per second; every call fills
                    // and reports the full requested size.
                    audioData[offsetInShorts + i] = (short) (12000 * Math.sin(2 * Math.PI * hz * sample++ / 44100.0));
                }
                return sizeInShorts;
            }
        });
    }

    /** Records in the open record panel until its timer shows one second; returns the clip it added. */
    private HAEAudioAsset record() throws Exception {
        // The lane count is taken before recording, so the new lane is the one at that index.
        int lanes = kit.filledLanes().size();
        tap(R.id.iv_record);
        assertTrue("recording", panel().findViewById(R.id.iv_record).isSelected());
        Jobs.waitUntil("a second of recording", 5000, () -> text(R.id.tv_record_time).equals("00:01"));
        // At least eight level samples show that the wave view was fed during the second of
        // recording.
        assertTrue(((VolumeWaveView) panel().findViewById(R.id.volume_wave)).getLevels().size() >= 8);
        tap(R.id.iv_record);
        assertEquals(lanes + 1, kit.filledLanes().size());
        assertNotNull("back in the edit menu", kit.menuItem(202));
        return (HAEAudioAsset) kit.filledLanes().get(lanes).getAssets().get(0);
    }

    /** Types the text into the open speech panel and confirms; returns the clip it added. */
    private HAEAsset speak(String words) throws Exception {
        ((EditText) panel().findViewById(R.id.et_text)).setText(words);
        tap(R.id.iv_panel_sure);
        // Waits up to 30 s for the speech clip to appear; the extra settle lets the panel close
        // before the menu is checked.
        Jobs.waitUntil("the speech", 30000, () -> !kit.filledLanes().isEmpty());
        KitJobs.settle();
        assertNotNull("back in the edit menu", kit.menuItem(202));
        return kit.filledLanes().get(0).getAssets().get(0);
    }

    private View row(int position) {
        // Row positions follow the rv_instruments adapter: 0 gives vocals and 1 gives the
        // accompaniment in the tests above.
        return Jobs.row(panel().findViewById(R.id.rv_instruments), position);
    }

    /** Waits until no part of the open separation panel is being extracted. */
    private void waitForParts() throws Exception {
        // Extraction counts as done when neither row's status view is shown.
        Jobs.waitUntil("the separation", 30000, () -> !row(0).findViewById(R.id.status).isShown()
            && !row(1).findViewById(R.id.status).isShown());
    }

    /** Checks (when asked) and extracts the part at the position, uses it and confirms. */
    private void separateAndUse(int position, boolean check) throws Exception {
        if (check) {
            row(position).findViewById(R.id.instrument_name_select).performClick();
            KitJobs.settle();
            tap(R.id.tv_start_separation);
            waitForParts();
        }
        View use = row(position).findViewById(R.id.use);
        assertTrue("the part is extracted", use.isShown());
        use.performClick();
        tap(R.id.iv_panel_sure);
    }

    private View remixItem(HAE3DRemixSetting.RemixType type) {
        ViewGroup items = panel().findViewById(R.id.ll_remix_items);
        // Looks the item up by the enum's ordinal, so the layout's child order must follow
        // RemixType's declared order.
        return items.getChildAt(type.ordinal());
    }

    private View dialogView(int id) {
        // The remix dialog is a child of the NavHostFragment in the menu area, found by its
        // "remixDialog" tag.
        NavHostFragment nav = (NavHostFragment) kit.editor().getSupportFragmentManager()
            .findFragmentById(R.id.audio_menu_item_fragment);
        DialogFragment dialog = (DialogFragment) nav.getChildFragmentManager().findFragmentByTag("remixDialog");
        assertNotNull("the remix dialog shows", dialog);
        return dialog.requireView().findViewById(id);
    }

    /** Remixes the selected clip with the type from the open remix panel; returns the clip added. */
    private HAEAsset remix(HAE3DRemixSetting.RemixType type) throws Exception {
        int lanes = kit.filledLanes().size();
        remixItem(type).performClick();
        KitJobs.settle();
        dialogView(R.id.tv_remix_start).performClick();
        // Waits up to 30 s for the remixed clip's lane to be added.
        Jobs.waitUntil("the remix", 30000, () -> kit.filledLanes().size() > lanes);
        KitJobs.settle();
        assertNotNull("back in the edit menu", kit.menuItem(202));
        return kit.filledLanes().get(lanes).getAssets().get(0);
    }

    /** A 2 s stereo file in the Music folder: 440 Hz in the centre (both channels alike), 1 kHz on the sides (opposite phase). */
    private File centreAndSides(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File out = new File(dir, name);
        // The pan gives c0 = (a + b)/2 and c1 = (a − b)/2, with a the 440 Hz and b the 1000 Hz
        // sine: the same 440 Hz in both channels and 1000 Hz in opposite phase.
        Jobs.ffmpeg("-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-f", "lavfi", "-i",
            "sine=frequency=1000:duration=2", "-filter_complex",
            "[0][1]amerge=inputs=2,pan=stereo|c0=0.5*c0+0.5*c1|c1=0.5*c0-0.5*c1", out.getPath());
        return kit.listed(out);
    }

    /** The zero-crossing rate of the file's first channel (a tone's rises with its pitch). */
    private static double zeroCrossings(File file) throws Exception {
        // astats prints a zero-crossing rate per channel; only the first channel is kept, so the
        // first match is the one wanted.
        String log = Jobs.ffmpeg("-i", file.getPath(), "-af", "pan=mono|c0=c0,astats", "-f", "null", "-");
        Matcher matcher = Pattern.compile("Zero crossings rate: ([0-9.]+)").matcher(log);
        assertTrue(log, matcher.find());
        return Double.parseDouble(matcher.group(1));
    }

    /** The mean volume (dB) of a channel between two times, in a narrow band around hz. */
    private static double band(File file, int channel, double from, double to, int hz) throws Exception {
        // Two stacked 60 Hz-wide band-pass filters cut neighbouring tones harder than one would.
        String log = Jobs.ffmpeg("-i", file.getPath(), "-af", "pan=mono|c0=c" + channel + ",atrim=start=" + from + ":end=" + to
            + ",bandpass=f=" + hz + ":width_type=h:w=60,bandpass=f=" + hz + ":width_type=h:w=60,volumedetect", "-f", "null", "-");
        Matcher matcher = Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB").matcher(log);
        assertTrue(log, matcher.find());
        // Silence is reported as -inf and becomes −200, so the comparisons with −60 and −40 still
        // work.
        return matcher.group(1).equals("-inf") ? -200 : Double.parseDouble(matcher.group(1));
    }
}
