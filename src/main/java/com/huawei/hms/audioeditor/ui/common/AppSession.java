/*
 * Holds, in one lazily made instance, what the host sets before launching the editor: the launch
 * option and the launch, draft and export callbacks. The draft methods keep no state of their own;
 * each call asks HuaweiAudioEditor again, so counts and lists reflect the SDK at that moment.
 * Setters replace the stored value, and nothing is synchronized beyond creating the instance.
 */
package com.huawei.hms.audioeditor.ui.common;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.DraftCallback;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.LaunchCallback;
import com.huawei.hms.audioeditor.sdk.store.file.bean.project.HAEDataProject;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.api.AudioExportCallBack;
import com.huawei.hms.audioeditor.ui.api.DraftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the editor UI: the launch option and the host's callbacks, plus the draft
 * queries HAEUIManager forwards here.
 */
public class AppSession {
    private static final String TAG = "AppSession";

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AppSession instance;

    /**
     * Used when the host registered no LaunchCallback: failures are only logged.
     */
    private static final LaunchCallback LOG_ONLY_CALLBACK = (code, msg) -> SmartLog.e(TAG,
        "launch failure " + code + ": " + msg);

    private AudioEditorLaunchOption launchOption;

    private LaunchCallback launchCallback;

    private DraftCallback draftCallback;

    private AudioExportCallBack exportCallback;

    public static AppSession getInstance() {
        if (instance == null) {
            // Checked again under the lock, so two threads arriving together still create only one
            // instance.
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }

    /**
     * The editor screen hands over its context; nothing here needs it (the SDK keeps its own
     * application context), so it is not kept.
     */
    public void setContext(Context context) {
    }

    public AudioEditorLaunchOption getLaunchOption() {
        return launchOption;
    }

    public void setLaunchOption(AudioEditorLaunchOption launchOption) {
        this.launchOption = launchOption;
    }

    public void setLaunchCallback(LaunchCallback launchCallback) {
        this.launchCallback = launchCallback;
    }

    /**
     * The host's LaunchCallback, or a log-only one when none is set (never null).
     */
    public LaunchCallback getCallback() {
        return launchCallback != null ? launchCallback : LOG_ONLY_CALLBACK;
    }

    public void setDraftCallback(DraftCallback draftCallback) {
        this.draftCallback = draftCallback;
    }

    public DraftCallback getDraftCallback() {
        // Unlike getCallback, this returns null when the host set none.
        return draftCallback;
    }

    public void setExportCallback(AudioExportCallBack exportCallback) {
        this.exportCallback = exportCallback;
    }

    /**
     * The host's export callback, or null.
     */
    public AudioExportCallBack getExportCallback() {
        return exportCallback;
    }

    /**
     * Number of saved drafts.
     */
    public int getDraftCount() {
        List<HAEDataProject> projects = HuaweiAudioEditor.getDraftProjects();
        // A null list from the SDK counts as zero drafts.
        return projects == null ? 0 : projects.size();
    }

    /**
     * The saved drafts, newest first.
     */
    public List<DraftInfo> getDraftInfos() {
        List<DraftInfo> infos = new ArrayList<>();
        // Each project becomes a DraftInfo in the order the SDK returns them. A null list gives an
        // empty list, never null.
        List<HAEDataProject> projects = HuaweiAudioEditor.getDraftProjects();
        if (projects == null) {
            return infos;
        }
        for (HAEDataProject project : projects) {
            infos.add(new DraftInfo(project.getId(), project.getName(), project.getCreateTime(),
                project.getUpdateTime(), project.getDuration()));
        }
        return infos;
    }

    /**
     * Deletes the drafts with the given ids; failures go to the callback.
     *
     * @return how many drafts are gone afterwards
     */
    public int removeDrafts(List<String> idList, DraftCallback callback) {
        // A null or empty id list returns 0 without calling the SDK.
        if (idList == null || idList.isEmpty()) {
            return 0;
        }
        int before = getDraftCount();
        HuaweiAudioEditor.deleteProject(idList, callback);
        // The result is the drop in the draft count, not a match against the given ids. For
        // example, 5 drafts before and 3 after give 2, and a count that did not fall gives 0.
        return Math.max(0, before - getDraftCount());
    }
}
