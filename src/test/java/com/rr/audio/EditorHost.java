/*
 * Plays the host app around the audio editor kit for a StartApp run. start sets up the device, the
 * host screen and the optional materials once, and then act carries out one launch or draft action
 * at a time. Both use hostScreen, so start must run before any act. Draft results and the kit's
 * callbacks are printed with a == prefix, and each action returns the next intent the host screen
 * started, if there is one.
 */
package com.rr.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.hms.audioeditor.sdk.DraftCallback;
import com.huawei.hms.audioeditor.sdk.FailContent;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.api.AudioExportCallBack;
import com.huawei.hms.audioeditor.ui.api.DraftInfo;
import com.huawei.hms.audioeditor.ui.api.HAEUIManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * The part a host app plays for the audio editor kit, for StartApp (-Dhost=editor[:OPTION]) and steps
 * host:ACTION. The host sets the SDK's context, holds the storage permission (its user granted it
 * earlier) and hears of exports. Actions:
 * launch[:OPTION] starts the editor; OPTION is a launch option, e.g. features,mode=SAVE_DRAFT,draft=ID;
 * drafts prints the draft count and list; copy=ID=NAME, rename=ID=NAME, delete=ID use the draft API.
 * ID "last" stands for the newest draft.
 * -Dmaterials=DIR copies DIR's sub-folders into the materials catalogue the kit's sound effect and music panels read.
 */
final class EditorHost {

    /** The host app's own screen, from which it starts the editor. */
    private static Activity hostScreen;

    private EditorHost() {
    }

    /** Starts the editor as -Dhost says; returns the intent the kit started. */
    static Intent start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device reports a 64-bit ABI, so the editor offers its 64-bit-only menus (209, 210, 212).
        ShadowBuild.setSupported64BitAbis(new String[] {"arm64-v8a"});
        // The export callback only prints, and the screen is kept so that every later action
        // launches from it.
        hostScreen = KitJobs.startHost(app, new AudioExportCallBack() {
            @Override
            public void onAudioExportSuccess(String outputPath) {
                System.out.println("== the host hears: exported " + outputPath);
            }

            @Override
            public void onAudioExportFailed(int errorCode, String errorMsg) {
                System.out.println("== the host hears: export failed " + errorCode + " " + errorMsg);
            }
        });
        // An unset or empty -Dmaterials skips the copy.
        String materials = System.getProperty("materials", "");
        if (!materials.isEmpty()) {
            putMaterials(Paths.get(materials), MaterialsCloudDataManager.getCatalogueDirectory(app).toPath());
        }
        String host = System.getProperty("host");
        // Turns editor:OPTION into launch:OPTION by dropping the seven-character prefix; e.g.
        // editor:features,mode=SAVE_DRAFT becomes launch:features,mode=SAVE_DRAFT, and plain
        // editor becomes launch.
        return act(host.startsWith("editor:") ? "launch:" + host.substring(7) : "launch");
    }

    /** Does one host action; returns the intent it started, or null. */
    static Intent act(String action) throws Exception {
        Activity app = hostScreen;
        HAEUIManager ui = HAEUIManager.getInstance();
        // The text is split into at most three parts, so copy=ID=NAME gives copy, ID and NAME, and
        // the NAME may itself contain =.
        String[] parts = action.split("=", 3);
        // One callback serves copy, rename and delete, and prints the code and message the kit
        // reports on a failure.
        DraftCallback report = new DraftCallback() {
            @Override
            public void onFailed(FailContent content) {
                System.out.println("== the host hears: failed " + content.getCode() + " " + content.getMsg());
            }
        };
        if (action.equals("launch")) {
            ui.launchEditorActivity(app);
        } else if (action.startsWith("launch:")) {
            AudioEditorLaunchOption.Builder option = new AudioEditorLaunchOption.Builder();
            // Options are separated by commas. features turns the feature flag on, mode= names a
            // DraftMode constant (valueOf throws on an unknown name), draft= sets the draft id,
            // and any other item is ignored.
            for (String item : action.substring(7).split(",")) {
                if (item.equals("features")) {
                    option.setFeatureEnabled(true);
                } else if (item.startsWith("mode=")) {
                    option.setDraftMode(AudioEditorLaunchOption.DraftMode.valueOf(item.substring(5)));
                } else if (item.startsWith("draft=")) {
                    option.setDraftId(id(item.substring(6)));
                }
            }
            ui.launchEditorActivity(app, option.build(),
                    (code, msg) -> System.out.println("== the host hears: launch failed " + code + " " + msg));
        } else if (action.equals("drafts")) {
            System.out.println("== the host reads " + ui.getDraftCount() + " draft(s)");
            for (DraftInfo draft : ui.getDraftList()) {
                System.out.println("   " + draft.getDraftId() + "  " + draft.getDraftName() + "  " + draft.getDraftDuration() + " ms");
            }
        } else if (parts[0].equals("copy")) {
            // A copy given without a NAME passes an empty name.
            System.out.println("== the host copies: " + ui.copyProjectById(id(parts[1]), parts.length > 2 ? parts[2] : "", report));
        } else if (parts[0].equals("rename")) {
            System.out.println("== the host renames: " + ui.updateProjectName(id(parts[1]), parts[2], report));
        } else if (parts[0].equals("delete")) {
            // delete takes a single id, wrapped as a one-element list for deleteDrafts.
            System.out.println("== the host deletes: " + ui.deleteDrafts(Collections.singletonList(id(parts[1])), report));
        }
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is returned only once.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Copies the files in the folder's sub-folders, as they lie, into the catalogue folder. */
    private static void putMaterials(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            // Iterating the stream as an Iterable lets Files.copy's IOException propagate, which a
            // lambda passed to forEach could not throw.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path relative = from.relativize(file);
                // Only files inside a sub-folder are copied: a file lying directly in DIR has one
                // name and is skipped, while DIR/rain/a.mp3 lands at catalogue/rain/a.mp3.
                // Existing files are replaced, so a rerun overwrites them.
                if (relative.getNameCount() > 1) {
                    Files.createDirectories(to.resolve(relative).getParent());
                    Files.copy(file, to.resolve(relative), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static String id(String given) {
        List<DraftInfo> drafts = HAEUIManager.getInstance().getDraftList();
        // last becomes the id of the first draft in the kit's list. With no drafts, or with any
        // other text, the given text is passed on as the id.
        return given.equals("last") && !drafts.isEmpty() ? drafts.get(0).getDraftId() : given;
    }
}
