/*
 * Plays the host app, the device and the user for the editor tests. The constructor installs a
 * DeviceMediaStore and runs startHost. launch has HAEUIManager start AudioClipsActivity from the
 * host screen, and open builds that activity from the recorded intent and keeps its controller in
 * editor, which every later helper reads. Imports, menu taps, scrolls, export and back each act on
 * the current editor and end with settle(), so posted UI work runs before the next assertion. A
 * second launch replaces editor without ending the first screen.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.WaveformManager;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.api.AudioExportCallBack;
import com.huawei.hms.audioeditor.ui.api.HAEUIManager;
import com.huawei.hms.audioeditor.ui.common.AudioPickerActivity;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity;
import com.huawei.hms.audioeditor.ui.editor.export.AudioExportActivity;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.BaseWaveTrackView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.MLTimelineView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The steps the audio editor kit's tests share, done the way the host app, the device and the user
 * do them: the host starts the editor through HAEUIManager from its own screen; the user imports
 * through the kit's picker (the device resolves the editor's implicit intent), taps the menu, the
 * clips, the timeline and the play control, and exports through the export screen.
 */
public final class KitJobs {

    /**
     * Robolectric's application for the running test, used for strings, the package manager and as
     * the SDK's context.
     */
    public final Application app = RuntimeEnvironment.getApplication();

    /** The host app's own screen, from which it starts the editor. */
    public final Activity host;

    /** The codes the host's LaunchCallback heard (given to the 3-argument launch). */
    public final List<Integer> launchFailures = new ArrayList<>();

    /** What the host's AudioExportCallBack heard: the exported paths, or "failed CODE". */
    public final List<String> exports = new ArrayList<>();

    /**
     * Files that audio() and listed() scan into this store are what the picker can list.
     */
    private final DeviceMediaStore media;

    /**
     * Set only by open(), so every helper that reads editor() needs a launch first.
     */
    private ActivityController<AudioClipsActivity> editor;

    /** The host's part: the SDK's context, the storage permission its user granted, the export callback. */
    public KitJobs() {
        // The media store is installed before the host starts, so files made later can be scanned
        // into it.
        media = DeviceMediaStore.install();
        host = startHost(app, new AudioExportCallBack() {
            @Override
            public void onAudioExportSuccess(String outputPath) {
                exports.add(outputPath);
            }

            @Override
            public void onAudioExportFailed(int errorCode, String errorMsg) {
                exports.add("failed " + errorCode);
            }
        });
    }

    /**
     * The host's part before it starts the editor (for these tests and StartApp's EditorHost): the
     * SDK's context, the storage permission its user granted, the export callback. Returns the host
     * app's own screen.
     */
    static Activity startHost(Application app, AudioExportCallBack callback) {
        HAEApplication.getInstance().setAppContext(app);
        // All three storage permissions are granted up front, as the host's user would have done.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HAEUIManager.getInstance().setCallback(callback);
        // A bare Activity taken through setup serves as the host screen; the editor start it makes
        // is only recorded on it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A stereo tone in the device's Music folder, listed in its media library. */
    public File audio(String name, double seconds, int hz) throws Exception {
        // Jobs.tone writes the file into the public Music directory, and listing it makes it
        // visible to the picker.
        return listed(Jobs.tone(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name, seconds, hz));
    }

    /** Lists a file already on the device in its media library, as the media scanner does. */
    public File listed(File file) {
        media.scan(file, false);
        return file;
    }

    /** The host starts the editor with no option. */
    public AudioClipsActivity launch() {
        // The no-option launch passes no LaunchCallback, so launchFailures stays as it was.
        HAEUIManager.getInstance().launchEditorActivity(host);
        return open();
    }

    /** The host starts the editor with the option and its LaunchCallback. */
    public AudioClipsActivity launch(AudioEditorLaunchOption option) throws Exception {
        // Only the failure code is kept; the message is dropped.
        HAEUIManager.getInstance().launchEditorActivity(host, option, (code, msg) -> launchFailures.add(code));
        return open();
    }

    /** Builds the editor screen the host started. */
    public AudioClipsActivity open() {
        // Robolectric records starts instead of running them; popping the intent here means each
        // launch pairs with exactly one open.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the host started no screen", intent);
        assertEquals(AudioClipsActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the editor through create, start and resume with the host's intent, so it
        // reads the launch option from it.
        editor = Robolectric.buildActivity(AudioClipsActivity.class, intent).setup();
        settle();
        return editor.get();
    }

    public AudioClipsActivity editor() {
        return editor.get();
    }

    /** The open editor's timeline. */
    public HAETimeLine timeline() {
        // Read through the activity's view model, so it follows whichever editor is open now.
        return AudioClipsActivity.getTimelineViewModel(editor()).getTimeLine();
    }

    /** The timeline's lanes that hold clips. */
    public List<HAEAudioLane> filledLanes() {
        List<HAEAudioLane> lanes = new ArrayList<>();
        for (HAEAudioLane lane : timeline().getAllAudioLane()) {
            // Lanes with no assets are skipped, so tests count only lanes that hold clips.
            if (!lane.getAssets().isEmpty()) {
                lanes.add(lane);
            }
        }
        return lanes;
    }

    /**
     * Imports through the kit's picker: the main menu's import item asks for the picker (request
     * 1002), the user ticks the files' rows and confirms, the editor gets the picker's result.
     */
    public void importAudio(File... files) {
        AudioClipsActivity aca = editor();
        // The import item 100 shows only on the main menu, so an open edit menu is backed out of
        // first.
        mainMenu();
        tapMenu(100);
        // The editor's picker request is only recorded; its action and request code 1002 are
        // checked before the picker is built by hand.
        ShadowActivity.IntentForResult asked = shadowOf(aca).getNextStartedActivityForResult();
        assertNotNull("the editor asked for no picker", asked);
        assertEquals("com.huawei.hms.audioeditor.chooseaudio", asked.intent.getAction());
        assertEquals(1002, asked.requestCode);
        // Resolving through the package manager checks that the action maps to
        // AudioPickerActivity, as on a device.
        ComponentName resolved = asked.intent.resolveActivity(app.getPackageManager());
        assertNotNull("nothing handles the picker's action", resolved);
        assertEquals(AudioPickerActivity.class.getName(), resolved.getClassName());
        ActivityController<AudioPickerActivity> picker = Robolectric.buildActivity(AudioPickerActivity.class,
                new Intent(asked.intent).setComponent(resolved)).setup();
        settle();
        ViewGroup list = picker.get().findViewById(R.id.hae_picker_list);
        for (File file : files) {
            // Jobs.find gives the view naming the file; the loop climbs to its nearest ancestor
            // with a click listener, the tappable row.
            View row = Jobs.find(list, file.getName());
            assertNotNull("the picker does not list " + file.getName(), row);
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            settle();
        }
        picker.get().findViewById(R.id.hae_picker_confirm).performClick();
        // Confirm must finish the picker; its result code and intent then go to the editor under
        // the original request.
        assertTrue("the picker stays open", picker.get().isFinishing());
        shadowOf(aca).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        // Ends the picker's lifecycle so it does not stay resumed beside the editor.
        picker.pause().stop().destroy();
        settle();
    }

    /** Waits until every clip's waveform is made, then lets the timeline redraw. */
    public void waitForWaveforms() throws Exception {
        // Polls for up to 30 s until WaveformManager holds a thumbnail for every asset path on
        // every lane; an empty timeline passes at once.
        Jobs.waitUntil("the waveforms", 30000, () -> {
            for (HAEAudioLane lane : timeline().getAllAudioLane()) {
                for (HAEAsset asset : lane.getAssets()) {
                    if (WaveformManager.getInstance().getWaveThumbnail(asset.getPath()) == null) {
                        return false;
                    }
                }
            }
            return true;
        });
        settle();
    }

    /** Goes back to the main menu when another menu shows. */
    public void mainMenu() {
        // Only one back is pressed, so this reaches the main menu only from a menu one level below
        // it.
        if (menuItem(100) == null) {
            editor().onBackPressed();
            settle();
        }
    }

    /** The shown menu's item with the code, or null. */
    public View menuItem(int code) {
        ViewGroup items = editor().findViewById(R.id.ll_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Compares the boxed code with each child's tag; untagged children have a null tag and
            // never match.
            if (Integer.valueOf(code).equals(items.getChildAt(i).getTag())) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    public void tapMenu(int code) {
        View item = menuItem(code);
        assertNotNull("the menu shows no item " + code, item);
        item.performClick();
        settle();
    }

    /** The clip views of the timeline's lanes, lane by lane. */
    public List<BaseWaveTrackView> clips() {
        List<BaseWaveTrackView> clips = new ArrayList<>();
        ViewGroup lanes = editor().findViewById(R.id.list_view);
        for (int i = 0; i < lanes.getChildCount(); i++) {
            ViewGroup lane = (ViewGroup) lanes.getChildAt(i);
            for (int j = 0; j < lane.getChildCount(); j++) {
                // Only direct children that are BaseWaveTrackView count; other views in a lane row
                // are skipped.
                if (lane.getChildAt(j) instanceof BaseWaveTrackView) {
                    clips.add((BaseWaveTrackView) lane.getChildAt(j));
                }
            }
        }
        return clips;
    }

    /** Taps the clip of the asset on the timeline. */
    public void select(HAEAsset asset) {
        for (BaseWaveTrackView clip : clips()) {
            // Matched by uuid rather than path, because the parts of a split clip share the same
            // file path.
            if (clip.getUuid().equals(asset.getUuid())) {
                clip.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no clip shows " + asset.getPath());
    }

    /** Scrolls the timeline by hand until the playhead stands at the time. */
    public void scrollTo(long ms) {
        // The zoom ratio is pixels per millisecond. For example, at 0.1 px/ms, 2000 ms scrolls 200
        // px; rounding to whole pixels lets the seek land a fraction of a pixel's time off.
        double pxPerMs = ((MLTimelineView) editor().findViewById(R.id.mainTimeLine)).getZoomRatio();
        editor().findViewById(R.id.mainLayout).scrollTo((int) Math.round(ms * pxPerMs), 0);
        settle();
    }

    /** The play control's text, "current / total". */
    public String timeText() {
        return ((TextView) editor().findViewById(R.id.tv_play_time)).getText().toString();
    }

    /** Exports through the export screen with its defaults; returns the file the host heard of. */
    public File export() throws Exception {
        // Counts the exports heard so far, so exactly one new entry can be required.
        int heard = exports.size();
        editor().findViewById(R.id.tv_save).performClick();
        settle();
        AudioExportActivity screen = Jobs.next(editor(), AudioExportActivity.class);
        settle();
        screen.findViewById(R.id.btn_audio_export).performClick();
        // Waits up to 120 s for the export screen to finish.
        Jobs.waitUntil("the export", 120000, screen::isFinishing);
        assertEquals("the host heard no export", heard + 1, exports.size());
        // The new entry is the one at the old count; a "failed CODE" entry would also become a
        // File here.
        return new File(exports.get(heard));
    }

    /** The user presses back; when the editor finishes, the device ends it. */
    public void back() {
        editor().onBackPressed();
        settle();
        endIfFinishing();
    }

    /** The device ends the editor screen once it finishes. */
    public void endIfFinishing() {
        // isDestroyed stops a screen from being ended twice when back() and endIfFinishing both
        // run after it finishes.
        if (editor().isFinishing() && !editor().isDestroyed()) {
            editor.pause().stop().destroy();
            settle();
        }
    }

    /** The fragment the menu area shows: the open panel, or a menu. */
    public Fragment panel() {
        Fragment host = editor().getSupportFragmentManager().findFragmentById(R.id.audio_menu_item_fragment);
        // The menu area is a host fragment, and the panel shown is its child manager's primary
        // navigation fragment.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Presses undo on the play control; the toast names the edit undone. */
    public void undo(int toast) {
        editor().findViewById(R.id.iv_undo).performClick();
        settle();
        // Compares against the latest toast, so the undo must toast and no later toast may appear
        // before this check.
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /** Lets the main looper run 100 ms of its clock (layout, posted work). */
    public static void settle() {
        // Idles 100 ms of clock time rather than only the pending tasks, so delayed posts within
        // that window also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
