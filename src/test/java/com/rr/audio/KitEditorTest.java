/*
 * Drives the audio editor kit end to end under Robolectric on a 360x720 dp xhdpi screen. It first
 * runs whole user jobs: drafts, import, playback, seeking, undo, mute and solo, split, back
 * handling and export. It then checks the limits those jobs depend on. Before every test a fresh
 * KitJobs sets the SDK context, grants storage permissions, installs a DeviceMediaStore and
 * registers the export callback. Each test then launches the editor from that host screen and acts
 * through KitJobs' helpers, while draft checks go through the shared HAEUIManager and record
 * failures in draftFailures.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.huawei.hms.audioeditor.sdk.DraftCallback;
import com.huawei.hms.audioeditor.sdk.FailContent;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.api.DraftInfo;
import com.huawei.hms.audioeditor.ui.api.HAEUIManager;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.BaseWaveTrackView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The jobs of the audio editor kit's core, each run as a host app and its user run them,
 * then the rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class KitEditorTest {

    /**
     * SAVE and NOT_SAVE are the two draft modes the back-button tests compare.
     */
    private static final AudioEditorLaunchOption.DraftMode SAVE = AudioEditorLaunchOption.DraftMode.SAVE_DRAFT;

    private static final AudioEditorLaunchOption.DraftMode NOT_SAVE = AudioEditorLaunchOption.DraftMode.NOT_SAVE;

    /**
     * Replaced before each test by host(), so launch failures, export paths and the open editor
     * never carry over from one test to the next.
     */
    private KitJobs kit;

    /**
     * Draft counts asserted below as 0 or 1 presume the draft store holds nothing when a test
     * starts.
     */
    private final HAEUIManager ui = HAEUIManager.getInstance();

    /** The codes the host's DraftCallback heard. */
    private final List<Integer> draftFailures = new ArrayList<>();

    /**
     * Records only failure codes; successful copies, renames and deletes are checked through their
     * return values instead.
     */
    private final DraftCallback draftCallback = new DraftCallback() {
        @Override
        public void onFailed(FailContent content) {
            draftFailures.add(content.getCode());
        }
    };

    @Before
    public void host() {
        kit = new KitJobs();
    }

    /**
     * Saves a 2 s draft directly through the SDK, then copies it with a name, without a name and
     * from a bad id, renames one copy, deletes both copies and reopens the original. The unnamed
     * copy gets the name built from draft_rename_buf and the source draft's name. The copy from
     * "draft-1" returns an empty id and is the only failure, with code 9001. Reopening restores
     * one lane holding the same file path, with the time text 00:00 / 00:02.
     */
    @Test
    public void draftsApiCopiesRenamesDeletesAndReopensADraft() throws Exception {
        File song = kit.audio("song.wav", 2, 440);
        String id = savedDraft(song);

        assertEquals(1, ui.getDraftCount());
        DraftInfo draft = ui.getDraftList().get(0);
        assertEquals(id, draft.getDraftId());
        // Draft duration is in milliseconds, allowed 50 ms either side of the 2 s tone.
        assertEquals(2000, draft.getDraftDuration(), 50);
        String named = ui.copyProjectById(id, "Take 2", draftCallback);
        String unnamed = ui.copyProjectById(id, "", draftCallback);
        assertEquals("", ui.copyProjectById("draft-1", "Take 3", draftCallback));
        // Exactly one failure so far: the two valid copies reported nothing.
        assertEquals(Collections.singletonList(9001), draftFailures);
        assertEquals(3, ui.getDraftCount());
        assertEquals("Take 2", draftNames().get(named));
        assertEquals(kit.app.getString(R.string.draft_rename_buf, draft.getDraftName()), draftNames().get(unnamed));

        assertTrue(ui.updateProjectName(named, "Final", draftCallback));
        assertEquals("Final", draftNames().get(named));
        // Returns 2 for the two copies; afterwards only the original id is left in the list.
        assertEquals(2, ui.deleteDrafts(Arrays.asList(named, unnamed), draftCallback));
        assertEquals(Collections.singleton(id), draftNames().keySet());

        kit.launch(new AudioEditorLaunchOption.Builder().setDraftId(id).build());
        assertEquals(1, kit.filledLanes().size());
        assertEquals(song.getPath(), kit.filledLanes().get(0).getAssets().get(0).getPath());
        assertEquals(1, kit.clips().size());
        assertEquals("00:00 / 00:02", kit.timeText());
        // Reopening the draft added no failure to either callback.
        assertEquals(Collections.singletonList(9001), draftFailures);
        assertTrue(kit.launchFailures.isEmpty());
    }

    /**
     * With setFeatureEnabled(true), the main menu shows items 102 to 104, and after an import the
     * edit menu shows 209 and 210. A plain launch() then starts a second editor on the same
     * KitJobs, where those items are absent while 100 and 200 still show.
     */
    @Test
    public void launchOptionFeaturesGateTheOptionalMenus() throws Exception {
        File song = kit.audio("song.wav", 1, 440);
        kit.launch(new AudioEditorLaunchOption.Builder().setFeatureEnabled(true).build());
        assertMenu(true, 102, 103, 104);
        kit.importAudio(song);
        assertMenu(true, 209, 210);

        kit.launch();
        assertNotNull(kit.menuItem(100));
        assertMenu(false, 102, 103, 104);
        kit.importAudio(song);
        assertNotNull(kit.menuItem(200));
        assertMenu(false, 209, 210);
    }

    @Test
    public void importTwoFilesThroughThePickerDrawsTheirWaveforms() throws Exception {
        // Two tones of different length and pitch, so each clip can be told apart by path and
        // duration.
        File a = kit.audio("a.wav", 3, 440);
        File b = kit.audio("b.wav", 2, 1000);
        kit.launch();
        kit.importAudio(a, b);
        kit.waitForWaveforms();

        // Each file on a lane of its own, at the playhead, as long as the file.
        Map<String, HAEAsset> byPath = new HashMap<>();
        // Lane order is not assumed: the assets are keyed by path, and every filled lane must hold
        // exactly one.
        for (HAEAudioLane lane : kit.filledLanes()) {
            assertEquals(1, lane.getAssets().size());
            byPath.put(lane.getAssets().get(0).getPath(), lane.getAssets().get(0));
        }
        assertEquals(2, byPath.size());
        // Both clips start at the playhead, which stands at 0 ms right after launch.
        assertEquals(0, byPath.get(a.getPath()).getStartTime());
        assertEquals(3000, byPath.get(a.getPath()).getDuration(), 50);
        assertEquals(2000, byPath.get(b.getPath()).getDuration(), 50);
        // The total shows the longer file, 3000 ms, as 00:03.
        assertEquals("00:00 / 00:03", kit.timeText());
        assertEquals(2, kit.clips().size());
        for (BaseWaveTrackView clip : kit.clips()) {
            // A height of more than 3 px separates a drawn waveform from a flat line or no drawing
            // at all.
            assertTrue("no waveform drawn on " + clip.getAsset().getPath(), tallestWaveLine(clip) > 3);
        }
        // The last file imported is selected: the edit menu shows.
        assertNotNull(kit.menuItem(200));
    }

    /**
     * Playback runs on the main looper's clock, so idle(1200) advances 1.2 s of playback, and the
     * display shows whole seconds. The play button's content description flips between hae_pause
     * and hae_play.
     */
    @Test
    public void playMovesTheTimeAndPauseHoldsIt() throws Exception {
        kit.launch();
        kit.importAudio(kit.audio("a.wav", 3, 440));
        View play = kit.editor().findViewById(R.id.iv_play_pause);

        play.performClick();
        idle(1200);
        assertEquals("00:01 / 00:03", kit.timeText());
        assertEquals(kit.app.getString(R.string.hae_pause), play.getContentDescription());
        play.performClick();
        long paused = kit.timeline().getCurrentTime();
        // Allows 100 ms either side of the 1200 ms idled.
        assertEquals(1200, paused, 100);
        idle(1000);
        // While paused, another second of looper time must leave the timeline's time unchanged.
        assertEquals(paused, kit.timeline().getCurrentTime());
        assertEquals("00:01 / 00:03", kit.timeText());
        assertEquals(kit.app.getString(R.string.hae_play), play.getContentDescription());
    }

    /**
     * Scrolling the main layout by 2000 ms' worth of pixels seeks the timeline to within 10 ms.
     * Playing for 500 ms from there then ends near 2500 ms, within 60 ms.
     */
    @Test
    public void scrollingTheTimelineSeeksAndPlaybackGoesOnFromThere() throws Exception {
        kit.launch();
        kit.importAudio(kit.audio("a.wav", 3, 440));
        kit.scrollTo(2000);
        assertEquals(2000, kit.timeline().getCurrentTime(), 10);
        assertEquals("00:02 / 00:03", kit.timeText());

        kit.editor().findViewById(R.id.iv_play_pause).performClick();
        idle(500);
        assertEquals(2500, kit.timeline().getCurrentTime(), 60);
    }

    /**
     * One undo after importing two files leaves one filled lane and one clip, so undo takes back
     * only one of the two added lanes. Redo brings both lanes and both clips back, and each step
     * shows its own toast.
     */
    @Test
    public void undoAndRedoTakeBackAndRedoAnImport() throws Exception {
        kit.launch();
        kit.importAudio(kit.audio("a.wav", 3, 440), kit.audio("b.wav", 2, 1000));
        kit.editor().findViewById(R.id.iv_undo).performClick();
        KitJobs.settle();
        assertEquals(1, kit.filledLanes().size());
        assertEquals(1, kit.clips().size());
        assertTrue(ShadowToast.showedToast(kit.app.getString(R.string.undo_audio)));

        kit.editor().findViewById(R.id.iv_redo).performClick();
        KitJobs.settle();
        assertEquals(2, kit.filledLanes().size());
        assertEquals(2, kit.clips().size());
        assertTrue(ShadowToast.showedToast(kit.app.getString(R.string.redo_audio)));
    }

    /**
     * Opens the lane heads, then checks the mute values the SDK stores. Muting row 0 sets its
     * lane's value to 1, soloing row 1 sets that lane's value to 3 and makes hasSoloLane true.
     * Clicking solo and mute again sets both back to 0.
     */
    @Test
    public void laneHeadsMuteAndSoloTheirLanes() throws Exception {
        kit.launch();
        kit.importAudio(kit.audio("a.wav", 3, 440), kit.audio("b.wav", 2, 1000));
        // Lane indexes are read before the clicks, because getAudioLane looks lanes up by index
        // while laneHead works by row.
        int first = kit.filledLanes().get(0).getIndex();
        int second = kit.filledLanes().get(1).getIndex();
        kit.editor().findViewById(R.id.lane_head).performClick();
        KitJobs.settle();
        assertEquals(View.VISIBLE, kit.editor().findViewById(R.id.mute_recycler).getVisibility());

        laneHead(0, R.id.tv_lane_mute).performClick();
        KitJobs.settle();
        assertEquals(1, kit.timeline().getAudioLane(first).getMute());
        assertTrue(laneHead(0, R.id.tv_lane_mute).isSelected());

        laneHead(1, R.id.tv_lane_solo).performClick();
        KitJobs.settle();
        assertEquals(3, kit.timeline().getAudioLane(second).getMute());
        assertTrue(kit.timeline().hasSoloLane());
        assertTrue(laneHead(1, R.id.tv_lane_solo).isSelected());
        assertEquals(kit.app.getString(R.string.set_solo), ShadowToast.getTextOfLatestToast());

        // Both clicks run before a single settle; the latest toast asserted is still cancel_solo.
        laneHead(1, R.id.tv_lane_solo).performClick();
        laneHead(0, R.id.tv_lane_mute).performClick();
        KitJobs.settle();
        assertEquals(kit.app.getString(R.string.cancel_solo), ShadowToast.getTextOfLatestToast());
        assertEquals(0, kit.timeline().getAudioLane(first).getMute());
        assertEquals(0, kit.timeline().getAudioLane(second).getMute());
        assertFalse(laneHead(1, R.id.tv_lane_solo).isSelected());
    }

    /**
     * Menu item 200 cuts the 3 s clip at the 1000 ms playhead into two parts that meet at 1000.
     * Selecting the second part and tapping 201 removes it, leaving one 1 s clip, so the time
     * reads 00:01 / 00:01 and the main menu (item 100) returns.
     */
    @Test
    public void splitAtThePlayheadThenDeleteAPart() throws Exception {
        kit.launch();
        kit.importAudio(kit.audio("a.wav", 3, 440));
        kit.scrollTo(1000);
        kit.tapMenu(200);
        // The single imported file is on lane index 0 here.
        List<HAEAsset> parts = kit.timeline().getAudioLane(0).getAssets();
        assertEquals(2, parts.size());
        assertEquals(1000, parts.get(0).getEndTime());
        assertEquals(1000, parts.get(1).getStartTime());
        assertEquals(2, kit.clips().size());

        kit.select(parts.get(1));
        kit.tapMenu(201);
        parts = kit.timeline().getAudioLane(0).getAssets();
        assertEquals(1, parts.size());
        assertEquals(0, parts.get(0).getStartTime());
        assertEquals(1000, parts.get(0).getEndTime());
        assertEquals(1, kit.clips().size());
        assertEquals("00:01 / 00:01", kit.timeText());
        assertNotNull("the main menu shows again", kit.menuItem(100));
    }

    /**
     * The first back leaves the edit menu that the import opened and returns to the main menu
     * without saving. Only the second back, from the main menu, finishes the editor and saves a
     * draft of about 2000 ms.
     */
    @Test
    public void backFromTheMainMenuSavesTheDraftInSaveDraftMode() throws Exception {
        kit.launch(new AudioEditorLaunchOption.Builder().setDraftMode(SAVE).build());
        kit.importAudio(kit.audio("a.wav", 2, 440));
        kit.back();
        assertFalse(kit.editor().isFinishing());
        assertNotNull("back from the edit menu shows the main menu", kit.menuItem(100));
        assertEquals(0, ui.getDraftCount());

        kit.back();
        assertTrue(kit.editor().isFinishing());
        assertEquals(1, ui.getDraftCount());
        assertEquals(2000, ui.getDraftList().get(0).getDraftDuration(), 50);
    }

    /**
     * In NOT_SAVE mode the second back does not finish the editor but asks whether to export. The
     * dialog's negative button finishes it, and once the editor is ended no draft exists.
     */
    @Test
    public void backFromTheMainMenuAsksBeforeLeavingInNotSaveMode() throws Exception {
        kit.launch(new AudioEditorLaunchOption.Builder().setDraftMode(NOT_SAVE).build());
        kit.importAudio(kit.audio("a.wav", 2, 440));
        kit.back();
        kit.back();
        assertFalse(kit.editor().isFinishing());
        AlertDialog asked = askedToExport();
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        KitJobs.settle();
        assertTrue(kit.editor().isFinishing());
        // Ends the finished screen as back() would, since the dialog click does not go through
        // back().
        kit.endIfFinishing();
        assertEquals("a session not to be saved left a draft", 0, ui.getDraftCount());
    }

    /**
     * Exports a 3 s and a 2 s tone: the result lasts as long as the longer one, 3.0 s within 0.1,
     * and its mean volume must be above -40.
     */
    @Test
    public void exportRendersTheTimelineAndTheHostHearsOfIt() throws Exception {
        kit.launch();
        kit.importAudio(kit.audio("a.wav", 3, 440), kit.audio("b.wav", 2, 1000));
        File out = kit.export();
        assertEquals(Collections.singletonList(out.getPath()), kit.exports);
        assertTrue(out.isFile());
        assertEquals(3.0, Jobs.duration(out), 0.1);
        assertTrue("the export is silent", Jobs.meanVolume(out) > -40);
    }

    // ---- the rules the jobs rest on

    @Test
    public void draftIdsAreCheckedOnLaunchAndCopy() throws Exception {
        // "draft-1" is refused with 9001, and a 32-character hex id that names no draft is refused
        // with 9002. In both cases an empty new project opens instead. Copying the unknown id
        // returns "", reports 9002 and creates no draft.
        kit.launch(new AudioEditorLaunchOption.Builder().setDraftId("draft-1").build());
        assertEquals(Collections.singletonList(9001), kit.launchFailures);
        assertTrue("a new project opens", kit.filledLanes().isEmpty());

        String unknown = "0123456789abcdef0123456789abcdef";
        kit.launch(new AudioEditorLaunchOption.Builder().setDraftId(unknown).build());
        assertEquals(Arrays.asList(9001, 9002), kit.launchFailures);
        assertTrue("a new project opens", kit.filledLanes().isEmpty());

        assertEquals("", ui.copyProjectById(unknown, "", draftCallback));
        assertEquals(Collections.singletonList(9002), draftFailures);
        assertEquals(0, ui.getDraftCount());
    }

    @Test
    public void atThreeHundredDraftsTheEditorOpensWithoutSaving() throws Exception {
        // One saved empty project plus 299 copies of it (i runs 1 to 299) gives exactly 300
        // drafts.
        HuaweiAudioEditor first = HuaweiAudioEditor.create(kit.app);
        first.saveProject(null);
        for (int i = 1; i < 300; i++) {
            assertFalse(ui.copyProjectById(first.getProjectId(), "copy " + i, draftCallback).isEmpty());
        }
        assertEquals(300, ui.getDraftCount());

        // A SAVE-mode launch at this count reports 9004, and the second back then asks to export
        // as in NOT_SAVE mode, with the count still 300.
        kit.launch(new AudioEditorLaunchOption.Builder().setDraftMode(SAVE).build());
        assertEquals(Collections.singletonList(9004), kit.launchFailures);
        kit.importAudio(kit.audio("a.wav", 1, 440));
        kit.back();
        kit.back();
        assertFalse("the editor left without asking", kit.editor().isFinishing());
        assertNotNull(askedToExport());
        assertEquals(300, ui.getDraftCount());
    }

    @Test
    public void importFillsAtMostFiveLanesAtOnceAndTenInAll() throws Exception {
        File[] six = new File[6];
        for (int i = 0; i < six.length; i++) {
            // Pitches of 300 to 800 Hz in steps of 100, so the six files differ.
            six[i] = kit.audio("t" + i + ".wav", 1, 300 + 100 * i);
        }
        kit.launch();
        kit.importAudio(six);
        // Six files picked at once fill only five lanes; the same six again bring the total to
        // ten, and one more file adds nothing.
        assertEquals(5, kit.filledLanes().size());
        kit.importAudio(six);
        assertEquals(10, kit.filledLanes().size());
        kit.importAudio(six[0]);
        assertEquals(10, kit.filledLanes().size());
        assertEquals(10, kit.clips().size());
    }

    @Test
    public void importStopsAtAHundredClips() throws Exception {
        kit.launch();
        // One 10 s clip is the base for the 100-clip limit below.
        kit.importAudio(kit.audio("long.wav", 10, 440));
        // The user has cut the file into 98 clips.
        HAEAudioLane lane = kit.timeline().getAudioLane(0);
        // t runs 100, 200 … 9700, which is 97 cuts, each on the last part, since that part still
        // contains t; 1 + 97 = 98 clips.
        for (long t = 100; t < 9800; t += 100) {
            assertTrue(lane.splitAsset(lane.getAssets().size() - 1, t));
        }
        assertEquals(98, lane.getAssets().size());
        kit.importAudio(kit.audio("x.wav", 1, 500), kit.audio("y.wav", 1, 600), kit.audio("z.wav", 1, 700));
        // Only two of the three files fit: lane 0's 98 clips plus two new single-clip lanes make
        // 100.
        assertEquals(3, kit.filledLanes().size());
        int clips = 0;
        for (HAEAudioLane filled : kit.filledLanes()) {
            clips += filled.getAssets().size();
        }
        assertEquals(100, clips);
    }

    @Test
    public void filesThatAreNotAudioAreReportedAndSkipped() throws Exception {
        // The directory comes from a real tone, so both bad files sit in the same Music folder.
        File music = kit.audio("good.wav", 1, 440).getParentFile();
        File notAudio = new File(music, "notes.mp3");
        // A .mp3 holding text, which the media store lists but which is not audio.
        Files.write(notAudio.toPath(), "not a sound".getBytes());
        File text = new File(music, "readme.txt");
        Files.write(text.toPath(), "not a sound either".getBytes());
        kit.launch(new AudioEditorLaunchOption.Builder().build());
        // good.wav was already listed by audio(), so it is passed as a plain File.
        kit.importAudio(kit.listed(notAudio), kit.listed(text), new File(music, "good.wav"));

        // Sorted because the two failure codes may arrive in either order; they come through the
        // launch callback.
        List<Integer> codes = new ArrayList<>(kit.launchFailures);
        Collections.sort(codes);
        assertEquals(Arrays.asList(2003, 8008), codes);
        assertTrue(ShadowToast.showedToast(kit.app.getString(R.string.unsupported_audio)));
        // Two bad files yield only one unsupported_audio toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, kit.filledLanes().size());
        assertEquals(new File(music, "good.wav").getPath(), kit.filledLanes().get(0).getAssets().get(0).getPath());
    }

    // ---- helpers

    /** A draft the user saved earlier: one lane holding the file. */
    private String savedDraft(File file) {
        // Uses a separate HuaweiAudioEditor outside the UI and appends the file at 0 ms on a new
        // lane; after saveProject(null), its project id is the id HAEUIManager lists for the
        // draft.
        HuaweiAudioEditor saved = HuaweiAudioEditor.create(kit.app);
        saved.getTimeLine().appendAudioLane().appendAudioAsset(file.getPath(), 0);
        saved.saveProject(null);
        return saved.getProjectId();
    }

    private Map<String, String> draftNames() {
        // Built from a fresh getDraftList on each call, so it reflects renames and deletes made
        // since the last call.
        Map<String, String> names = new HashMap<>();
        for (DraftInfo draft : ui.getDraftList()) {
            names.put(draft.getDraftId(), draft.getDraftName());
        }
        return names;
    }

    private void assertMenu(boolean shown, int... codes) {
        for (int code : codes) {
            // An item counts as shown when menuItem finds a child of the menu tagged with its
            // code.
            assertEquals("menu item " + code + " shown", shown, kit.menuItem(code) != null);
        }
    }

    /** The mute or solo button of the lane head in the row. */
    private View laneHead(int row, int button) {
        ViewGroup heads = kit.editor().findViewById(R.id.mute_recycler);
        // The row is a child index of mute_recycler, so only rows currently attached are
        // reachable.
        return heads.getChildAt(row).findViewById(button);
    }

    /** The editor's question whether to export before leaving. */
    private AlertDialog askedToExport() {
        // Looks the confirmation up by its confirmDialog tag; if it is absent, the test fails
        // instead of getting null.
        DialogFragment fragment = (DialogFragment) kit.editor().getSupportFragmentManager().findFragmentByTag("confirmDialog");
        assertNotNull("the editor asked nothing", fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        // Text is read from the standard android.R.id.message view of the AlertDialog.
        assertEquals(kit.app.getString(R.string.select_to_export),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** The tallest line of the waveform the clip draws (0 when it draws only a flat line). */
    private static float tallestWaveLine(BaseWaveTrackView clip) {
        float[] tallest = {0};
        // Draws the clip onto a Canvas whose drawLines keeps the tallest vertical span of any
        // segment.
        clip.draw(new Canvas() {
            @Override
            public void drawLines(float[] points, int offset, int count, Paint paint) {
                // Points come in groups of four (x0, y0, x1, y1), and the loop stops before a
                // partial group. For example, segment (5, 10, 5, 30) gives 20.
                for (int i = offset; i + 3 < offset + count; i += 4) {
                    tallest[0] = Math.max(tallest[0], Math.abs(points[i + 3] - points[i + 1]));
                }
            }
        });
        return tallest[0];
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running everything posted within that span; this
        // is how playback time moves in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
