/*
 * Checks the kit's per-clip edit panels end to end. Each test imports a generated file, opens a
 * panel with a menu code and applies a setting through the panel's own views: seek bars, touches,
 * tabs and list icons. It then reads the result from the timeline's first clip, undoes it, reopens
 * the panel and applies it again. Finally it exports and measures the file with ffmpeg filters
 * through Jobs. The helpers share one rule: a tap in an option list must wait out the list's 500
 * ms repeat guard, so reopen and pickOption settle first. selectedUuid reads the timeline view
 * model, where "" means no clip is selected.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.SoundFieldViewModel;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioSpaceRenderPanelFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * The kit's edit panels (EQ, fade, copy, effects, spatial orientation, noise reduction), each run as a user runs it: import a file, open the panel from the clip's edit
 * menu, apply, see it on the timeline, undo it, apply it again, export and measure the file;
 * then one harmless mistake the panel's code checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class KitPanelsTest {

    /**
     * Created anew in host() for every test, so each test launches its own editor.
     */
    private KitJobs kit;

    @Before
    public void host() {
        kit = new KitJobs();
    }

    @Test
    public void equalizerBandRaisesItsToneInTheExport() throws Exception {
        File song = kit.audio("song.wav", 3, 440);
        open(song, 204);
        raiseBand500();
        // Touching a single band switches the panel from its preset to custom, which shows as the
        // custom label being selected.
        assertTrue("the panel did not switch to custom", panel().findViewById(R.id.tv_balance_custom).isSelected());
        confirm();
        // A touch at the bar's top (y = 0) sets the band to 10, stored at index 4 of the clip's
        // equalizer.
        assertEquals(10, clip().getEqualizer()[4]);

        kit.undo(R.string.undo_balance);
        assertNull(clip().getEqualizer());
        reopen(204);
        raiseBand500();
        confirm();
        // 440 Hz sits 0.18 octave below the 500 Hz band's centre.
        File out = kit.export();
        // Measured on the left channel from 0.5 to 2.5 s: the 440 Hz band must come out more than
        // 6 dB louder than in the source.
        assertTrue(band(out, 0.5, 2.5, 440, "c0") > band(song, 0.5, 2.5, 440, "c0") + 6);

        // Mistake: confirming cleared the selection, the edit menu still shows; the EQ opened
        // on no clip sets nothing and records nothing.
        assertEquals("", selectedUuid());
        kit.tapMenu(204);
        raiseBand500();
        confirm();
        // The value 10 comes from the second, real application; if the no-clip confirm had
        // recorded an edit, the single undo below would leave 10 instead of null.
        assertEquals(10, clip().getEqualizer()[4]);
        kit.undo(R.string.undo_balance);
        assertNull(clip().getEqualizer());
    }

    @Test
    public void fadeInRampsTheExportUpAndTheBarStopsAtTheClipsLength() throws Exception {
        File song = kit.audio("song.wav", 3, 440);
        open(song, 205);
        // Progress is in tenths of a second, so 15 becomes a 1500 ms fade-in.
        fadeIn(15);
        confirm();
        assertEquals(1500, clip().getFadeInTime());

        kit.undo(R.string.undo_fade);
        assertEquals(0, clip().getFadeInTime());
        reopen(205);
        // After the undo, the reopened panel shows 0, so the bar reads the clip's current state
        // rather than the last value entered.
        assertEquals(0, ((SeekBar) panel().findViewById(R.id.sb_fade_in)).getProgress());
        fadeIn(15);
        confirm();
        File out = kit.export();
        double start = band(out, 0, 0.2, 440, "c0");
        double middle = band(out, 0.6, 0.9, 440, "c0");
        double full = band(out, 1.8, 2.8, 440, "c0");
        // 0–0.2 s is early in the 1.5 s ramp, 0.6–0.9 s is mid-ramp and 1.8–2.8 s is past it; each
        // window must be louder than the one before, by 6 dB and then by 3 dB.
        assertTrue(start + " " + middle + " " + full, start < middle - 6 && middle < full - 3);

        // Mistake: the fade-out dragged past the clip's 3 s stops at 3 s, which the SDK takes.
        reopen(205);
        SeekBar fadeOut = panel().findViewById(R.id.sb_fade_out);
        fadeOut.setProgress(100);
        // The bar's maximum follows the clip's 3 s length in tenths, so a request for 100 is
        // clamped to 30.
        assertEquals(30, fadeOut.getProgress());
        confirm();
        assertEquals(3000, clip().getFadeOutTime());
        // Changing the fade-out leaves the earlier 1500 ms fade-in untouched.
        assertEquals(1500, clip().getFadeInTime());
    }

    @Test
    public void copyPutsTheClipAgainBehindItAndCancelCopiesNothing() throws Exception {
        File song = kit.audio("song.wav", 2, 440);
        open(song, 206);
        panel().findViewById(R.id.img_copy_audio_all).performClick();
        assertTrue(panel().findViewById(R.id.img_copy_audio_all).isSelected());
        confirm();
        List<HAEAsset> clips = kit.timeline().getAudioLane(0).getAssets();
        assertEquals(2, clips.size());
        // The copy is placed right behind the 2 s original, starting at 2000 ms on the same lane.
        assertEquals(2000, clips.get(1).getStartTime());
        assertEquals(2, kit.clips().size());
        // After copying, the selection moves to the new clip.
        assertEquals(clips.get(1).getUuid(), selectedUuid());

        kit.undo(R.string.undo_copy);
        assertEquals(1, kit.timeline().getAudioLane(0).getAssets().size());
        assertEquals(1, kit.clips().size());
        reopen(206);
        // This option is confirmed with the panel's own tv_sure button instead of iv_panel_sure.
        panel().findViewById(R.id.img_only_copy_audio).performClick();
        panel().findViewById(R.id.tv_sure).performClick();
        KitJobs.settle();
        assertEquals(2, kit.timeline().getAudioLane(0).getAssets().size());
        File out = kit.export();
        // Two 2 s clips back to back give a 4 s export; 2.5–3.5 s falls inside the copy, so the
        // tone must be heard there.
        assertEquals(4.0, Jobs.duration(out), 0.1);
        assertTrue(band(out, 2.5, 3.5, 440, "c0") > -28);

        // Mistake: an option chosen, then 取消: nothing is copied.
        reopen(206);
        panel().findViewById(R.id.img_copy_audio_all).performClick();
        panel().findViewById(R.id.tv_cancel).performClick();
        KitJobs.settle();
        assertEquals(2, kit.timeline().getAudioLane(0).getAssets().size());
        // Cancelling returns to the edit menu, whose item 200 is shown again.
        assertNotNull("the edit menu shows again", kit.menuItem(200));
    }

    @Test
    public void soundFieldSwapExchangesTheChannelsInTheExport() throws Exception {
        // Left 1000 Hz, right 1500 Hz.
        File song = kit.audio("song.wav", 2, 1000);
        open(song, 211);
        // The effect type also serves as its adapter position on tab 2.
        pickEffect(2, SoundFieldViewModel.SOUND_FIELD_SWAP);
        confirm();
        assertEquals(SoundFieldViewModel.SOUND_FIELD_SWAP, clip().getSoundField());

        kit.undo(R.string.undo_sound_ground);
        assertEquals(0, clip().getSoundField());
        reopen(211);
        pickEffect(2, SoundFieldViewModel.SOUND_FIELD_SWAP);
        confirm();
        File out = kit.export();
        // After the swap, the left channel must be led by 1500 Hz and the right by 1000 Hz, each
        // by more than 10 dB.
        assertTrue(band(out, 0.2, 1.8, 1500, "c0") > band(out, 0.2, 1.8, 1000, "c0") + 10);
        assertTrue(band(out, 0.2, 1.8, 1000, "c1") > band(out, 0.2, 1.8, 1500, "c1") + 10);

        // Mistake: the same effect confirmed again changes nothing and records nothing.
        reopen(211);
        // Confirming the effect the clip already has records nothing, so one undo below clears the
        // only recorded swap.
        confirm();
        assertEquals(SoundFieldViewModel.SOUND_FIELD_SWAP, clip().getSoundField());
        kit.undo(R.string.undo_sound_ground);
        assertEquals(0, clip().getSoundField());

        // Mistake: a style picked, then the environment tab (无 framed) confirmed changes nothing.
        reopen(211);
        // Style 2 is picked on tab 0, then tab 1 is selected before confirming; both style and
        // environment must stay 0.
        pickEffect(0, 2);
        ((TabLayout) panel().findViewById(R.id.tl_type)).getTabAt(1).select();
        confirm();
        assertEquals(0, clip().getEnvironment());
        assertEquals(0, clip().getStyle());
    }

    @Test
    public void orientationToTheRightSilencesTheLeftChannel() throws Exception {
        File song = kit.audio("song.wav", 2, 440);
        open(song, 208);
        View loading = kit.editor().findViewById(R.id.loading_view);
        assertEquals("the model 'download' left the spinner on", View.GONE, loading.getVisibility());
        // A drag to the front view's right edge sets the orientation to x = 1, y = 0.
        dragFrontViewRight();
        confirm();
        assertEquals(1f, clip().getOrientation().getX(), 0.001f);
        assertEquals(0f, clip().getOrientation().getY(), 0.001f);
        assertNotNull("the edit menu shows again", kit.menuItem(200));

        kit.undo(R.string.undo_orientation);
        assertNull(clip().getOrientation());
        reopen(208);
        dragFrontViewRight();
        confirm();
        File out = kit.export();
        // The left channel must be more than 20 dB quieter than the right.
        assertTrue(level(out, 0.2, 1.8, "pan=mono|c0=c0") < level(out, 0.2, 1.8, "pan=mono|c0=c1") - 20);

        // Mistake: confirming cleared the selection, the edit menu still shows; on no clip the
        // orientation is refused and the panel stays open.
        assertEquals("", selectedUuid());
        kit.tapMenu(208);
        Fragment spatial = kit.panel();
        assertTrue(spatial instanceof AudioSpaceRenderPanelFragment);
        dragFrontViewRight();
        confirm();
        // With no clip selected, confirming is refused, so the panel stays visible and the earlier
        // orientation stays in place.
        assertTrue(spatial.isVisible());
        assertEquals(1f, clip().getOrientation().getX(), 0.001f);
    }

    @Test
    public void noiseReductionLowersTheHiss() throws Exception {
        File hiss = hiss();
        open(hiss, 213);
        RadioButton single = panel().findViewById(R.id.rbt_single_track);
        assertTrue(single.isChecked());
        // With a clip selected, the single-track choice is both shown and checked.
        assertEquals(View.VISIBLE, single.getVisibility());
        pickOption(R.id.rv_music_style, 1);
        confirm();
        assertTrue(clip().isNoiseReduced());

        kit.undo(R.string.undo_noise);
        assertFalse(clip().isNoiseReduced());
        reopen(213);
        pickOption(R.id.rv_music_style, 1);
        confirm();
        File out = kit.export();
        // From 1 to 3.5 s, the reduced file must be more than 10 dB below the untouched hiss.
        assertTrue(level(out, 1, 3.5, "anull") < level(hiss, 1, 3.5, "anull") - 10);

        // Mistake: confirming cleared the selection, the edit menu still shows; with no clip
        // selected the panel offers only all clips, and confirming what they have records nothing.
        assertEquals("", selectedUuid());
        kit.tapMenu(213);
        assertEquals(View.GONE, panel().findViewById(R.id.rbt_single_track).getVisibility());
        assertTrue(((RadioButton) panel().findViewById(R.id.rbt_all_track)).isChecked());
        // Option 1 shows as selected because the clip already has it.
        assertTrue(optionSelected(R.id.rv_music_style, 1));
        confirm();
        // Still reduced, and one undo clears it, so the confirm made with no clip added nothing to
        // the history.
        assertTrue(clip().isNoiseReduced());
        kit.undo(R.string.undo_noise);
        assertFalse(clip().isNoiseReduced());

        // With two clips, one reduction on all of them is one undo and one redo.
        kit.importAudio(kit.audio("song.wav", 2, 440));
        kit.tapMenu(213);
        panel().findViewById(R.id.rbt_all_track).performClick();
        pickOption(R.id.rv_music_style, 1);
        confirm();
        // One undo clears the reduction on both lanes and one redo restores both, so the all-clips
        // reduction is a single history entry.
        kit.undo(R.string.undo_noise);
        for (HAEAudioLane lane : kit.filledLanes()) {
            assertFalse(((HAEAudioAsset) lane.getAssets().get(0)).isNoiseReduced());
        }
        kit.editor().findViewById(R.id.iv_redo).performClick();
        KitJobs.settle();
        assertEquals(2, kit.filledLanes().size());
        for (HAEAudioLane lane : kit.filledLanes()) {
            assertTrue(((HAEAudioAsset) lane.getAssets().get(0)).isNoiseReduced());
        }
    }

    // ------------------------------------------------------------------ the user's steps

    /** Imports the file (it is then selected, the edit menu shows) and opens the panel. */
    private void open(File file, int menuCode) throws Exception {
        kit.launch();
        kit.importAudio(file);
        kit.waitForWaveforms();
        // The import leaves the new clip selected, so the edit menu that holds menuCode is already
        // showing.
        kit.tapMenu(menuCode);
        assertNotNull("menu item " + menuCode + " opened no panel", kit.panel());
    }

    /** Taps the clip when none is selected (undo and some panels clear it), then the menu item. */
    private void reopen(int menuCode) {
        // Waits out the guard first, so the next tap comes at least 500 ms after the last one.
        waitOutRepeatGuard();
        // An empty uuid means no clip is selected, which is the state that confirming, undo and
        // some panels leave.
        if (selectedUuid().isEmpty()) {
            kit.select(clip());
        }
        kit.tapMenu(menuCode);
    }

    private void confirm() {
        // Settling afterwards lets the panel close and the timeline update before anything is
        // asserted.
        panel().findViewById(R.id.iv_panel_sure).performClick();
        KitJobs.settle();
    }

    private void raiseBand500() {
        View bar = panel().findViewById(R.id.seek_bar_500);
        // A zero height would mean the bars were never laid out, and the touch coordinates below
        // would mean nothing.
        assertTrue("the EQ bars are not laid out", bar.getHeight() > 0);
        // A press and release at the top centre (y = 0) sets the band to its highest value.
        Jobs.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0);
        Jobs.touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0);
    }

    private void fadeIn(int tenths) {
        ((SeekBar) panel().findViewById(R.id.sb_fade_in)).setProgress(tenths);
    }

    /** Selects the effects panel's tab and taps the icon of the effect with that type. */
    private void pickEffect(int tab, int type) {
        TabLayout tabs = panel().findViewById(R.id.tl_type);
        tabs.getTabAt(tab).select();
        KitJobs.settle();
        // Settling after the tab switch lets the list show that tab's items before one is looked
        // up.
        pickOption(R.id.rv_voice_type, type);
    }

    private void pickOption(int list, int position) {
        waitOutRepeatGuard();
        RecyclerView options = panel().findViewById(list);
        // Returns null for a position that is not laid out, which the assert turns into a readable
        // failure.
        RecyclerView.ViewHolder row = options.findViewHolderForAdapterPosition(position);
        assertNotNull("no option " + position + " shown", row);
        // The click goes to the item's icon, not to the whole row.
        row.itemView.findViewById(R.id.iv_icon).performClick();
        KitJobs.settle();
    }

    private boolean optionSelected(int list, int position) {
        RecyclerView options = panel().findViewById(list);
        // An option counts as selected when its icon's background has the same constant state as
        // the checked drawable; the row must be laid out, or this throws.
        return options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_icon)
                .getBackground().getConstantState().equals(kit.app.getDrawable(
                        R.drawable.audio_panel_list_item_corner_checked_style).getConstantState());
    }

    private void dragFrontViewRight() {
        View front = panel().findViewById(R.id.front);
        assertTrue("the orientation views are not laid out", front.getWidth() > 0);
        // Pressing at the centre and moving to width − 1, the last pixel inside the view, drags as
        // far right as the view allows.
        float y = front.getHeight() / 2f;
        Jobs.touch(front, MotionEvent.ACTION_DOWN, front.getWidth() / 2f, y);
        Jobs.touch(front, MotionEvent.ACTION_MOVE, front.getWidth() - 1, y);
        Jobs.touch(front, MotionEvent.ACTION_UP, front.getWidth() - 1, y);
        KitJobs.settle();
    }

    /** The kit's option lists take a tap only 500 ms after the last one. */
    private static void waitOutRepeatGuard() {
        // Six settle passes are taken as enough time to clear the 500 ms guard.
        for (int i = 0; i < 6; i++) {
            KitJobs.settle();
        }
    }

    // ------------------------------------------------------------------ what the screen shows

    private View panel() {
        return kit.panel().requireView();
    }

    /** The one clip on the timeline (the original, when there are more). */
    private HAEAudioAsset clip() {
        // Always reads lane 0's first asset, which stays the original after copies are added
        // behind it.
        return (HAEAudioAsset) kit.filledLanes().get(0).getAssets().get(0);
    }

    private String selectedUuid() {
        // The selected uuid comes from the editor's timeline view model; the tests compare it with
        // "" to detect no selection.
        return com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity.getTimelineViewModel(kit.editor())
                .getSelectedUuidLiveData().getValue();
    }

    // ------------------------------------------------------------------ files and measures

    /** Four seconds of white noise at about -38 dB, in the device's Music folder. */
    private File hiss() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File out = new File(dir, "hiss.wav");
        // Amplitude 0.03 and a fixed seed give the same four seconds of white noise on every run,
        // made stereo for the panel's import.
        Jobs.ffmpeg("-loglevel", "error", "-f", "lavfi", "-i",
                "anoisesrc=color=white:amplitude=0.03:duration=4:seed=7", "-af", "aformat=channel_layouts=stereo",
                out.getPath());
        return kit.listed(out);
    }

    /** Mean level (dB) of one channel ("c0" left, "c1" right) around hz, from..to seconds. */
    private static double band(File file, double from, double to, int hz, String channel) throws Exception {
        // Keeps one channel as mono, then applies a band-pass around hz with Q 8, so mostly that
        // tone is measured.
        return level(file, from, to, "pan=mono|c0=" + channel + ",bandpass=f=" + hz + ":width_type=q:width=8");
    }

    private static double level(File file, double from, double to, String filter) throws Exception {
        // The trim runs first, so from and to are seconds in the file before any other filter.
        return Jobs.meanVolume(file, "atrim=" + from + ":" + to + "," + filter);
    }
}
