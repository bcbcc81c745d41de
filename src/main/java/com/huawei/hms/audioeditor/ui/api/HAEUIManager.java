/*
 * Singleton entry point that the host app uses to manage drafts and to open the audio editing
 * screen. The copy, delete and rename calls store the caller's draft callback in the shared
 * AppSession before delegating to the SDK editor or the session, so the latest callback receives
 * the draft events. The launch methods check their input, store the launch option and callback in
 * AppSession, and pack the draft id, draft mode and selected media into an intent for
 * AudioClipsActivity. The copy, delete and rename calls mark analytics as coming from the UI SDK
 * before delegating.
 */
package com.huawei.hms.audioeditor.ui.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.DraftCallback;
import com.huawei.hms.audioeditor.sdk.FailContent;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.LaunchCallback;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsConstants;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsVariables;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventAudioAbility;
import com.huawei.hms.audioeditor.sdk.store.file.bean.project.HAEDataProject;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.AppSession;
import com.huawei.hms.audioeditor.ui.common.utils.FeatureChecker;
import com.huawei.hms.audioeditor.ui.common.utils.KeepOriginal;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.IOException;
import java.util.List;

/**
 * 音频编辑UI集成API（UI SDK），通过开放类和方法构建业务场景
 */
public class HAEUIManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile HAEUIManager instance;

    /**
     * 获取对象HAEUIManager唯一实例，供外部使用
     *
     * @return 此类的唯一实例
     */
    @KeepOriginal
    public static HAEUIManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (HAEUIManager.class) {
                if (instance == null) {
                    instance = new HAEUIManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取草稿箱的草稿数量，最大长度不超过300
     *
     * @return 草稿箱数量，int型
     */
    public int getDraftCount() {
        // The three-argument launch compares this count against 300 before it allows save-draft
        // mode.
        return AppSession.getInstance().getDraftCount();
    }

    /**
     * 通过指定的草稿箱ID复制草稿
     *
     * @param id 草稿箱的id
     * @param name 复制后，指定的草稿新名称
     *            name不为空时，复制后的草稿名为name的值；name为空时，按原草稿名称生成新名称。
     * @param fileCopyCallback 草稿箱回调
     * @return id，复制草稿的新id。string型
     */
    @KeepOriginal
    public String copyProjectById(String id, String name, DraftCallback fileCopyCallback) {
        // Without a callback there is nowhere to report the outcome, so nothing is copied and an
        // empty id is returned.
        if (fileCopyCallback == null) {
            return "";
        }
        // A malformed id is rejected before any editor is created: a failed CopyDraft event is
        // posted, the callback gets ERROR_INVALID_DRAFT_ID, and an empty id is returned.
        if (!FileUtil.isValidProjectId(id)) {
            HianalyticsEventAudioAbility.postEvent("CopyDraft","base",false);
            fileCopyCallback.onFailed(new FailContent(id, "the draft id is not certified", HuaweiAudioEditor.ERROR_INVALID_DRAFT_ID));
            return "";
        }
        HianalyticsVariables.setSdkType(HianalyticsConstants.HaSdkType.HA_UISDK);
        // The SDK copy at the end is given the session's callback, which is the one stored here.
        AppSession.getInstance().setDraftCallback(fileCopyCallback);
        // For a null or empty name, a new name is built by putting the existing draft's name into
        // the draft_rename_buf format string, which needs a temporary editor to read the project
        // data.
        if (TextUtils.isEmpty(name)) {
            HuaweiAudioEditor mHuaweiAudioEditor = HuaweiAudioEditor.create(HAEApplication.getInstance().getAppContext(), id);
            HAEDataProject project = mHuaweiAudioEditor.getProjectData(id);
            // An id that passes validation but has no project is reported as
            // ERROR_DRAFT_NOT_FOUND, and an empty id is returned.
            if (project == null) {
                HianalyticsEventAudioAbility.postEvent("CopyDraft","base",false);
                fileCopyCallback.onFailed(new FailContent(id, "draft not exist", HuaweiAudioEditor.ERROR_DRAFT_NOT_FOUND));
                return "";
            }
            String projectName = project.getName();
            name = String.format(
                    HAEApplication.getInstance().getAppContext().getResources().getString(R.string.draft_rename_buf), projectName);
            // The temporary editor is only needed to read the name, so it is stopped before the
            // copy runs.
            mHuaweiAudioEditor.stopEditor();
        }
        // Returns the id the SDK assigns to the new copy.
        return HuaweiAudioEditor.copyProjectById(id, name, AppSession.getInstance().getDraftCallback());
    }

    /**
     * 删除指定的草稿箱草稿（通过草稿箱ID）
     *
     * @param idList 草稿ID列表
     * @param rCallback 草稿删除失败回调
     * @return int，草稿被删除的数量
     */
    @KeepOriginal
    public int deleteDrafts(List<String> idList, DraftCallback rCallback) {
        // Unlike copyProjectById, no null or id checks happen here; the list and callback go
        // straight to the session, which returns how many drafts it removed.
        HianalyticsVariables.setSdkType(HianalyticsConstants.HaSdkType.HA_UISDK);
        AppSession.getInstance().setDraftCallback(rCallback);
        return AppSession.getInstance().removeDrafts(idList, rCallback);
    }

    /**
     * 获取草稿箱列表
     *
     * @return 草稿箱列表
     */
    @KeepOriginal
    public List<DraftInfo> getDraftList() {
        return AppSession.getInstance().getDraftInfos();
    }

    /**
     * 启动音视频编辑UI界面
     *
     * @param context 上下文调用参数
     */
    @KeepOriginal
    public void launchEditorActivity(Context context) {
        // This overload throws on a null context, while the three-argument overload reports the
        // problem through its callback.
        if (context == null) {
            throw new IllegalArgumentException(" context should not be empty");
        }
        // A null option makes the overload below skip its file-path check, so the catch only logs.
        try {
            launchEditorActivity(context, null);
        } catch (IOException e) {
            SmartLog.e("HAEUIManager", "IOException, check your file Permission");
        }
    }

    /**
     * 启动音视频编辑UI界面
     *
     * @param launchOption 界面配置类的AudioEditorLaunchOption
     * @throws IOException 输出异常
     */
    @KeepOriginal
    public void launchEditorActivity(Context context, AudioEditorLaunchOption launchOption) throws IOException {
        SafeIntent intent = new SafeIntent(new Intent());
        // The option is stored even when null, replacing any option left from an earlier launch.
        AppSession.getInstance().setLaunchOption(launchOption);
        if (launchOption != null) {
            // Only a non-empty output path is checked, and the IOException is thrown before the
            // activity starts.
            if (!TextUtils.isEmpty(launchOption.getFilePath()) && !FileUtil.checkFileWritePermission(launchOption.getFilePath())) {
                throw new IOException("IOException, check your file Permission");
            }
            intent.putExtra("draftId", launchOption.getDraftId());
            // Here the mode is put as the enum value itself (carried as a Serializable), whereas
            // the callback overload puts the mode's name string.
            intent.putExtra("draftMode", AudioEditorLaunchOption.DraftMode.NOT_SAVE);
            FeatureChecker.getInstance().check(context, launchOption.isFeatureEnabled());
            // The selected media list is added only when the option supplies one.
            if (launchOption.getSelectResult() != null) {
                intent.putParcelableArrayListExtra("select_result",
                    launchOption.getSelectResult());
            }
            FeatureChecker.getInstance().check(context, launchOption.isFeatureEnabled());
        }
        intent.setClass(context, AudioClipsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动音视频编辑UI界面
     *
     * @param context 上下文调用参数
     * @param launchOption 界面配置类的AudioEditorLaunchOption
     * @param launchCallback 界面配置启动回调
     * @throws IOException 输出异常
     */
    @KeepOriginal
    public void launchEditorActivity(Context context, AudioEditorLaunchOption launchOption,
                                     LaunchCallback launchCallback) throws IOException {
        // A null context is reported with code 2001 only when a callback exists to receive it.
        if (context == null && launchCallback != null){
            launchCallback.onFailed(2001, "");
            return;
        }
        // The storage check comes before any session state is set, so a refused launch leaves the
        // previous option and callback in place.
        if (!FileUtil.checkStoragePermission(context)){
            if (launchCallback != null) {
                launchCallback.onFailed(2002,
                        "please check the storage permission of the memory card");
            }
            return;
        }
        // The callback is stored before the intent is built so the activity can report through the
        // same session.
        AppSession.getInstance().setLaunchCallback(launchCallback);
        SafeIntent intent = new SafeIntent(new Intent());
        AppSession.getInstance().setLaunchOption(launchOption);
        if (launchOption != null) {
            if (!TextUtils.isEmpty(launchOption.getFilePath()) && !FileUtil.checkFileWritePermission(launchOption.getFilePath())) {
                throw new IOException("IOException, check your file Permission");
            }
            // Mirrors the mode name written into the intent so that the draft-cap check below can
            // read it.
            String draftMode = "";
            // Three cases: an invalid id reports ERROR_INVALID_DRAFT_ID yet still opens the editor
            // with an empty draftId and the option's own mode; a valid id opens that draft and
            // forces SAVE_DRAFT; no id uses the option's mode and adds no draftId.
            if (launchOption.getDraftId() != null) {
                if (!FileUtil.isValidProjectId(launchOption.getDraftId())) {
                    if (launchCallback != null) {
                        launchCallback.onFailed(HuaweiAudioEditor.ERROR_INVALID_DRAFT_ID, "the draft id is not certified");
                    }
                    intent.putExtra("draftId", "");
                    intent.putExtra("draftMode", launchOption.getDraftMode().name());
                    draftMode = launchOption.getDraftMode().name();
                } else {
                    intent.putExtra("draftId", launchOption.getDraftId());
                    intent.putExtra("draftMode", AudioEditorLaunchOption.DraftMode.SAVE_DRAFT.name());
                    draftMode = AudioEditorLaunchOption.DraftMode.SAVE_DRAFT.name();
                }
            } else {
                intent.putExtra("draftMode", launchOption.getDraftMode().name());
                draftMode = launchOption.getDraftMode().name();
            }

            // With 300 or more drafts a save is refused: code 9004 goes to the callback and
            // draftMode is overwritten with NOT_SAVE, but the editor still opens. For example, a
            // valid draftId with 300 drafts first puts SAVE_DRAFT, then that key is replaced by
            // NOT_SAVE.
            if (draftMode.equals(AudioEditorLaunchOption.DraftMode.SAVE_DRAFT.name())){
                int draftCount = getDraftCount();
                if (draftCount >= 300){
                    if (launchCallback != null) {
                        launchCallback.onFailed(9004,
                                "The number of drafts has reached the upper limit, please clear in time");
                    }
                    intent.putExtra("draftMode", AudioEditorLaunchOption.DraftMode.NOT_SAVE.name());
                }
            }

            FeatureChecker.getInstance().check(context, launchOption.isFeatureEnabled());
            if (launchOption.getSelectResult() != null) {
                intent.putParcelableArrayListExtra("select_result",
                        launchOption.getSelectResult());
            }
            FeatureChecker.getInstance().check(context, launchOption.isFeatureEnabled());
        }
        intent.setClass(context, AudioClipsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置视音频导出结果回调
     *
     * @param callback 视音频导出结果回调入口
     */
    @KeepOriginal
    public void setCallback(AudioExportCallBack callback) {
        // The export callback is held in the session so that the editor can deliver export results
        // to it later.
        AppSession.getInstance().setExportCallback(callback);
    }

    /**
     * 根据草稿箱id更新名称
     *
     * @param id 根据id找到Projectdata进行修改
     * @param name 修改后的名称
     * @param draftUpdation 草稿箱回调
     * @return boolean true表示更新成功
     */
    @KeepOriginal
    public boolean updateProjectName(String id, String name, DraftCallback draftUpdation) {
        // Follows the same pattern as copy, storing the callback in the session and passing it to
        // the SDK, but with no id validation here; the SDK's boolean is returned as is.
        HianalyticsVariables.setSdkType(HianalyticsConstants.HaSdkType.HA_UISDK);
        AppSession.getInstance().setDraftCallback(draftUpdation);
        return HuaweiAudioEditor.updateProjectName(id, name, AppSession.getInstance().getDraftCallback());
    }
}
