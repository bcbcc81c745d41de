/*
 * Runs the kit's material panels the way a host app and its user would. host() builds a KitJobs
 * harness and looks up the catalogue directory. Each test writes generated tones into subfolders
 * of that directory, launches the editor, imports a song, opens a panel by menu code and waits,
 * because the panel loads asynchronously, for tabs and rows named after those folders and files.
 * The small helpers below find a row by the material's visible text and its "use" button. Each
 * test then checks the copy under files/hae_materials, the clip added on a new lane, undo,
 * reopening and the exported length.
 */
package com.rr.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.common.widget.tab.TabTopLayout;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioMaterialPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioMaterialSearchPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.SoundEffectPanelFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The kit's material panels: sound effects (102) and music pieces (104) with their
 * search, served from the materials folder on the device, each run as a host app and its user run
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class KitMaterialsTest {

    /**
     * Built fresh for each test by host(), so no launched editor or timeline carries over between
     * tests.
     */
    private KitJobs kit;

    /** The device's materials folder, which the stand-in cloud serves. */
    private File catalogue;

    @Before
    public void host() {
        kit = new KitJobs();
        Jobs.mediaPlayerReadsRealLengths();
        // Read after the kit exists because the directory comes from kit.app; the tests create
        // subfolders below it, and each subfolder becomes one tab.
        catalogue = MaterialsCloudDataManager.getCatalogueDirectory(kit.app);
    }

    @Test
    public void aSoundEffectFromTheFolderIsCopiedAndPickedOntoTheTimeline() throws Exception {
        kit.launch(new AudioEditorLaunchOption.Builder().setFeatureEnabled(true).build());
        kit.importAudio(kit.audio("song.wav", 2, 440));
        kit.waitForWaveforms();
        // Puts the playhead at 2000 ms, which is where the picked effect must start later on.
        kit.scrollTo(2000);

        // Opened before the folder is there: the panel says so; once it is there, a tap retries.
        kit.mainMenu();
        kit.tapMenu(102);
        SoundEffectPanelFragment panel = (SoundEffectPanelFragment) kit.panel();
        View error = panel.requireView().findViewById(R.id.error_layout);
        // The panel is opened before any catalogue folder exists, so it lands in its error state;
        // polled for up to 10 s because loading is asynchronous.
        Jobs.waitUntil("the panel's error", 10000, () -> error.getVisibility() == View.VISIBLE);
        assertEquals(kit.app.getString(R.string.text_to_audio_error_7),
                ((TextView) panel.requireView().findViewById(R.id.error_text)).getText().toString());
        // The third argument is the length in seconds: 1.5 s here, which later gives the end time
        // 2000 + 1500 = 3500 ms.
        File bark = Jobs.tone(new File(catalogue, "sound_effect/Animals"), "bark.wav", 1.5, 660);
        Jobs.tone(new File(catalogue, "sound_effect/Bells"), "bell.wav", 1, 880);
        // Tapping the error layout makes the panel load again, now that both folders exist.
        error.performClick();
        Jobs.waitUntil("the columns", 10000, () -> tabs(panel.requireView()).size() == 2);
        assertEquals(Arrays.asList("Animals", "Bells"), tabs(panel.requireView()));
        View row = waitForRow(panel.requireView(), "bark");

        // Tapping the row starts the copy into the app's files directory; "use" only becomes
        // visible once that copy is done and the row is selected.
        row.performClick();
        File copy = new File(kit.app.getFilesDir(), "hae_materials/sound_effect/Animals/bark.wav");
        View use = waitForUse(panel.requireView(), "bark");
        // A byte-for-byte comparison proves the copy matches the catalogue file.
        assertArrayEquals(Files.readAllBytes(bark.toPath()), Files.readAllBytes(copy.toPath()));

        use.performClick();
        pickDelay();
        assertEquals(2, kit.filledLanes().size());
        HAEAudioAsset effect = (HAEAudioAsset) kit.filledLanes().get(1).getAssets().get(0);
        assertEquals(copy.getPath(), effect.getPath());
        assertEquals("bark", effect.getAudioName());
        // The effect starts at the 2000 ms playhead, within 10 ms.
        assertEquals(2000, effect.getStartTime(), 10);
        assertEquals(3500, effect.getEndTime(), 50);
        assertEquals(2, kit.clips().size());

        // A single undo must take away both the lane and its clip view.
        kit.editor().findViewById(R.id.iv_undo).performClick();
        KitJobs.settle();
        assertEquals(1, kit.filledLanes().size());
        assertEquals(1, kit.clips().size());

        kit.mainMenu();
        kit.tapMenu(102);
        // Reopening menu 102 returns the same fragment instance, so the row keeps its downloaded
        // state and "use" shows again without another copy.
        assertEquals(panel, kit.panel());
        waitForUse(panel.requireView(), "bark").performClick();
        pickDelay();
        assertEquals(2, kit.filledLanes().size());
        assertEquals(copy.getPath(), kit.filledLanes().get(1).getAssets().get(0).getPath());

        // The export runs to the effect's end at 3.5 s, past the 2 s song.
        assertEquals(3.5, Jobs.duration(kit.export()), 0.1);
    }

    @Test
    public void aMusicPieceIsFoundByKeywordAndPickedOntoTheTimeline() throws Exception {
        // Written before launch, so the first load finds both pieces and no retry tap is needed.
        Jobs.tone(new File(catalogue, "sound_section/Music/Calm"), "Piano.wav", 3, 523);
        Jobs.tone(new File(catalogue, "sound_section/Music/Lively"), "drums.wav", 2, 330);
        kit.launch(new AudioEditorLaunchOption.Builder().setFeatureEnabled(true).build());
        kit.importAudio(kit.audio("song.wav", 2, 440));
        kit.waitForWaveforms();

        kit.mainMenu();
        kit.tapMenu(104);
        AudioMaterialPanelFragment pieces = (AudioMaterialPanelFragment) kit.panel();
        // Three tabs: the "all" tab plus one per folder under sound_section/Music.
        Jobs.waitUntil("the tabs", 10000, () -> tabs(pieces.requireView()).size() == 3);
        assertEquals(Arrays.asList(kit.app.getString(R.string.text_all), "Calm", "Lively"), tabs(pieces.requireView()));
        // The "all" tab lists drums, which lives under Lively.
        waitForRow(pieces.requireView(), "drums");
        tab(pieces.requireView(), "Calm").performClick();
        waitForRow(pieces.requireView(), "Piano");
        // After Calm is chosen, drums must no longer be shown; rowOf treats hidden text as absent.
        Jobs.waitUntil("the Calm pieces only", 10000, () -> Jobs.find(pieces.requireView(), "drums") == null);

        pieces.requireView().findViewById(R.id.iv_search).performClick();
        KitJobs.settle();
        AudioMaterialSearchPanelFragment search = (AudioMaterialSearchPanelFragment) kit.panel();
        View searchView = search.requireView();
        // Searching with an empty keyword only shows the hint toast and never shows the loading
        // layout.
        searchView.findViewById(R.id.tv_search).performClick();
        KitJobs.settle();
        assertEquals(kit.app.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, searchView.findViewById(R.id.loading_layout).getVisibility());

        TextView keyword = searchView.findViewById(R.id.edt_search);
        keyword.setText("pia");
        // Sent as the keyboard's search action; "pia" must find "Piano" but not drums, so the
        // match ignores letter case.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View row = waitForRow(searchView, "Piano");
        assertNull(Jobs.find(searchView, "drums"));

        row.performClick();
        waitForUse(searchView, "Piano").performClick();
        pickDelay();
        assertEquals(2, kit.filledLanes().size());
        HAEAsset piece = kit.filledLanes().get(1).getAssets().get(0);
        assertEquals(new File(kit.app.getFilesDir(), "hae_materials/sound_section/Music/Calm/Piano.wav").getPath(),
                piece.getPath());
        // The piece was written as a 3 s tone, so its duration is 3000 ms within 50 ms.
        assertEquals(3000, piece.getDuration(), 50);
        // A non-null item 202 shows that the editor is back in its edit menu after the pick.
        assertNotNull(kit.menuItem(202));
    }

    /** The panels add a picked material 100 ms after they close. */
    private static void pickDelay() {
        // Two settle passes, so that the delayed add has run before the caller inspects the
        // timeline.
        KitJobs.settle();
        KitJobs.settle();
    }

    /** The texts of the panel's first tab row. */
    private static List<String> tabs(View panel) {
        // The TabTopLayout's first child holds one TextView per tab; each child is cast, so a
        // child of any other type would fail the test.
        ViewGroup row = (ViewGroup) ((TabTopLayout) panel.findViewById(R.id.tab_top_layout)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * The search is limited to the tab row, so a list row showing the same text is never returned.
     */
    private static View tab(View panel, String text) {
        ViewGroup row = (ViewGroup) ((TabTopLayout) panel.findViewById(R.id.tab_top_layout)).getChildAt(0);
        return Jobs.find(row, text);
    }

    /** Waits for the shown list row of the material; returns the row. */
    private static View waitForRow(View panel, String name) throws Exception {
        // rowOf is evaluated once in the poll and once more for the result; the row could change
        // in between, but only to another shown row.
        Jobs.waitUntil("the row " + name, 10000, () -> rowOf(panel, name) != null);
        return rowOf(panel, name);
    }

    /** Waits until the material's row offers "use" (it is downloaded and selected); returns it. */
    private static View waitForUse(View panel, String name) throws Exception {
        Jobs.waitUntil("use on " + name, 10000, () -> {
            View row = rowOf(panel, name);
            // The row must exist and be shown, and its tv_material_use child must be visible.
            return row != null && row.findViewById(R.id.tv_material_use).getVisibility() == View.VISIBLE;
        });
        return rowOf(panel, name).findViewById(R.id.tv_material_use);
    }

    private static View rowOf(View panel, String name) {
        View text = Jobs.find(panel, name);
        // Text that exists but is not shown, for example on another tab's page, counts as no row;
        // otherwise the row is the text's direct parent.
        return text == null || !text.isShown() ? null : (View) text.getParent();
    }
}
