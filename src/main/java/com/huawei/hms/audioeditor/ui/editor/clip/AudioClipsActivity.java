/*
 * Runs an audio editing screen that creates or restores an editor project and routes playback,
 * menu and panel changes between the editor and three view models. onCreate looks up the views and
 * view models and builds the navigation graph in code, with the edit menu as the start destination
 * and the effect panels reachable from it. It then calls initProject, which reads the intent
 * extras, creates the editor and either imports the chosen audio or schedules timeline
 * initialization, and only after that calls bindObservers to attach click listeners and LiveData
 * observers. Seek requests are coalesced through a Handler. Back presses, onPause and the
 * export/save dialog decide whether the project is saved as a draft, deleted, or has its waveform
 * cache cleared before the screen closes.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.audioeditor.sdk.DraftCallback;
import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.IWaveFormCallback;
import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.WaveformManager;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsConstants;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsVariables;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventImportAudio;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventImportAudioInfo;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.lane.HAEEffectLane;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixFile;
import com.huawei.hms.audioeditor.sdk.store.file.bean.project.HAEDataProject;
import com.huawei.hms.audioeditor.sdk.util.CodecUtil;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.AppFragmentNavigator;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.api.AudioInfo;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioEditorManager;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.LogBuilder;
import com.huawei.hms.audioeditor.ui.audioviewmodel.StringUtil;
import com.huawei.hms.audioeditor.ui.common.AppSession;
import com.huawei.hms.audioeditor.ui.common.AudioPickerActivity;
import com.huawei.hms.audioeditor.ui.common.BaseActivity;
import com.huawei.hms.audioeditor.ui.common.listener.OnClickRepeatedListener;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.common.widget.dialog.ConfirmDialog;
import com.huawei.hms.audioeditor.ui.common.widget.dialog.LoadingIndicatorView;
import com.huawei.hms.audioeditor.ui.common.widget.dialog.TextToAudioPopup;
import com.huawei.hms.audioeditor.ui.editor.export.AudioExportActivity;
import com.huawei.hms.audioeditor.ui.editor.menu.AudioEditMenuFragment;
import com.huawei.hms.audioeditor.ui.editor.menu.EditMenuViewModel;
import com.huawei.hms.audioeditor.ui.editor.menu.EditorMenuProvider;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.Audio3dRemixPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioAccompanimentSeparationPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioBalancePanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioCopyPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioEffectFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioFadeInOutPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioMaterialPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioMaterialSearchPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioRecorderPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioReduceNoisePanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioSoundSeparationPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioSpaceRenderPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioTextToSpeechPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioVoiceChangeFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioVolumePanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.AudioVolumeSpeedPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.panel.fragments.SoundEffectPanelFragment;
import com.huawei.hms.audioeditor.ui.editor.trackview.fragment.EditPreviewFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class AudioClipsActivity extends BaseActivity {

    private static final String TAG = "AudioClipsFragment";

    /**
     * Playback view model holding current time and play state; it receives the editor in
     * initProject and is shared with the menu view model.
     */
    private PlaybackViewModel audioEditViewModel;

    /**
     * Timeline view model whose LiveData (time, menu state, lanes, full screen, loading state,
     * panel type) drives most handlers wired in bindObservers.
     */
    private EditorViewModel timelineViewModel;

    /**
     * Its menuType value selects between the main menu and the edit menu; initProject links it to
     * the other two view models.
     */
    private EditMenuViewModel menuViewModel;

    /**
     * Found by id in onCreate; it receives play state and play time while playing and is removed
     * in onDetachedFromWindow.
     */
    private EditPreviewFragment previewFragment;

    /**
     * Created in initProject, either fresh or bound to draftId, and handed to AudioExportActivity
     * through a static setter so the export screen uses the same project.
     */
    private HuaweiAudioEditor audioEditor;

    /**
     * Set to lane 0 of the timeline in initProject; importSelectedAudios replaces it with the lane
     * AudioEditorManager returns for each appended file.
     */
    private HAEAudioLane audioLane;

    /**
     * Timeline of audioEditor; its current time is both the insertion point for imported audio and
     * the value reported after a seek finishes.
     */
    private HAETimeLine timeLine;

    private AlertDialog alertDialog;

    private ConstraintLayout clRoot;

    private LoadingIndicatorView indicatorView;

    /**
     * Last known playback position in ms; written from callbacks and saved under "mCurrentTime" so
     * onCreate can restore it.
     */
    private volatile long currentTime = 0;

    private TextView saveText;

    private ImageView backButton;

    private ImageView wavePreviewView;

    private ImageView laneHeadView;

    /**
     * Audio chosen for import, read from the "select_result" parcelable extra or rebuilt from the
     * "audio_path_list" string extra by collectSelectedAudios.
     */
    private ArrayList<AudioInfo> selectedAudios;

    private LoadingIndicatorView loadingView;

    private int menuState = 0;

    /**
     * Written by both play-state observers and read when a time update arrives, to decide whether
     * the preview is told the new play time.
     */
    private volatile boolean isPlaying = false;

    /**
     * Created in initProject; in this class it only carries delayed seeks, so
     * removeCallbacksAndMessages(null) drops just pending seeks.
     */
    private Handler handler;

    /**
     * Target time of the most recent seek request; a request below it counts as a backward seek
     * and runs at once.
     */
    private long lastSeekTime;

    private TextToAudioPopup textToAudioPopup;

    /**
     * Wall-clock ms at which a seek last actually ran; seekTo compares against it to decide how
     * long to delay the next forward seek.
     */
    private long lastSeekWallTime;

    /**
     * Sized to the number of paths whose waveforms are being generated and handed to
     * WaveformManager; generateWaveforms blocks on it.
     */
    private CountDownLatch waveformLatch;

    /**
     * Empty means start a new project; after a new project is created it holds that project's id
     * so later save and delete calls target it.
     */
    private String draftId = "";

    /**
     * Parsed from the "draftMode" extra by exact enum name; anything empty or unknown falls back
     * to NOT_SAVE.
     */
    private AudioEditorLaunchOption.DraftMode draftMode = AudioEditorLaunchOption.DraftMode.NOT_SAVE;
    /**
     * True when the lane list LiveData is non-empty; gates the export button and whether leaving
     * in NOT_SAVE mode asks to export first.
     */
    private boolean hasAudio = false;
    IWaveFormCallback waveFormCallback = new ClipWaveformCallback(this);

    private NavController navController;

    /**
     * Keeps showLoading from calling show again while the loading view is already up.
     */
    private boolean isLoading = false;

    /**
     * Static accessors give other classes that hold the activity access to these private fields.
     */
    public static ImageView getLaneHeadView(final AudioClipsActivity audioClipsActivity) {
        return audioClipsActivity.laneHeadView;
    }

    public static ImageView getWavePreviewView(final AudioClipsActivity audioClipsActivity) {
        return audioClipsActivity.wavePreviewView;
    }

    public static EditorViewModel getTimelineViewModel(final AudioClipsActivity audioClipsActivity) {
        return audioClipsActivity.timelineViewModel;
    }

    /**
     * Starts from 10 and subtracts one for each audio lane holding at least one asset, then caps
     * at 5. Example: 3 used lanes give 7, returned as 5; 7 used lanes give 3. With more than 10
     * used lanes the result is negative and callers' import loops run zero times.
     */
    private int getAvailableLaneCount() {
        int availableLane = 10;
        List<HAEAudioLane> audioLaneList = timelineViewModel.getTimeLine().getAllAudioLane();
        for (HAEAudioLane lane : audioLaneList) {
            if (lane.getAssets().size() > 0) {
                availableLane--;
            }
        }
        if (availableLane > 5) {
            return 5;
        }
        return availableLane;
    }

    /**
     * Appends the selected files at the timeline's current time, limited by free lanes and by a
     * total of 100 assets. Example: 2 used lanes and 98 assets give min(5, 2) = 2, so only the
     * first two selections are considered, and a skipped null or non-audio entry still uses up one
     * of those slots.
     */
    private void importSelectedAudios() {
        int maxLane = getAvailableLaneCount();
        int maxCount = 100 - timelineViewModel.getAllAssets().size();
        maxLane = Math.min(maxLane, maxCount);
        HAEAsset audioAsset = null;
        for (int i = 0; i < selectedAudios.size() && i < maxLane; i++) {
            AudioInfo audioInfo = selectedAudios.get(i);
            if (audioInfo != null && FileUtil.isContainsAudio(audioInfo.getAudioPath())) {
                // The lane is fetched from AudioEditorManager again for every file, so each append
                // goes to whichever lane the manager returns at that moment.
                audioLane = AudioEditorManager.getInstance().getAudioLane();
                HAEAudioAsset appendedAsset =
                    audioLane.appendAudioAsset(audioInfo.getAudioPath(), timeLine.getCurrentTime());
                // A null result or a missing backing file counts as a parse failure; runOnUiThread
                // lets the toast be shown whichever thread this runs on.
                if (appendedAsset == null || !new File(appendedAsset.getPath()).exists()) {
                    runOnUiThread(() -> showParseError());
                    SmartLog.e(TAG, "append to timeline failed");
                } else {
                    appendedAsset.setAudioName(audioInfo.getAudioName());
                    // hianalytics audio import information
                    EventImportAudioInfo audioInfoInfo = new EventImportAudioInfo();
                    audioInfoInfo.setAudioFormat(FileUtil.getFileExtensionName(audioInfo.getAudioPath()));
                    audioInfoInfo.setSampleRate(appendedAsset.getSampleRate());
                    audioInfoInfo.setChannelCount(appendedAsset.getChannelCount());
                    audioInfoInfo.setBitDepth(appendedAsset.getBitDepth());
                    audioInfoInfo.setResultDetail("0");
                    HianalyticsEventImportAudio.postEvent(audioInfoInfo);
                    audioAsset = appendedAsset;
                }
            }
        }

        // Only the last successfully appended asset becomes the selection, and menu state 1 with a
        // selected uuid makes onMenuStateChanged show the edit menu.
        if (audioAsset != null) {
            timelineViewModel.setSelectedUuid(audioAsset.getUuid());
            timelineViewModel.setMenuState(1);
        }
    }

    /**
     * Attaches view listeners, a back-press callback and LiveData observers tied to this
     * activity's lifecycle; it runs after initProject, so values already set during initProject
     * are delivered as soon as each observer becomes active.
     */
    private void bindObservers() {
        laneHeadView.setOnClickListener(v -> {
            onLaneHeadClick(v);
        });

        wavePreviewView.setOnClickListener(v -> {
            onWavePreviewClick(v);
        });

        backButton.setOnClickListener(new OnClickRepeatedListener(v -> {
            onBackClick(v);
        }, 100L));

        // Registers a back callback with the dispatcher, constructed in its enabled state.
        getOnBackPressedDispatcher().addCallback(new ClipsBackPressedCallback(this, true));

        saveText.setOnClickListener(new OnClickRepeatedListener(v -> {
            onExportClick(v);
        }));

        timelineViewModel.getTimeLiveData().observe(this, v -> {
            onTimeChanged(v);
        });

        audioEditViewModel.getCurrentTimeLiveData().observe(this, v -> {
            updateCurrentTime(v);
        });

        audioEditViewModel.getPlayStateLiveData().observe(this, v -> {
            onPlayStateChanged(v);
        });

        audioEditViewModel.getPlayingLiveData().observe(this, v -> {
            onPlayingChanged(v);
        });

        timelineViewModel.getMenuStateLiveData().observe(this, v -> {
            onStateChanged(v);
        });

        timelineViewModel.getLaneListLiveData().observe(this, v -> {
            updateExportEnabled(v);
        });

        timelineViewModel.getFullScreenLiveData().observe(this, v -> {
            updateBackIcon(v);
        });

        timelineViewModel.getLoadingStateLiveData().observe(this, v -> {
            onLoadingStateChanged(v);
        });

        timelineViewModel.getPanelTypeLiveData().observe(this, v -> {
            openPanelByType(v);
        });
    }

    /**
     * Reads the launch extras, creates the editor and wires it into the view models; it runs from
     * onCreate and again from onRestoreInstanceState. Any exception while reading extras is logged
     * and the defaults are kept. A non-empty intent draftId overrides one set from saved state.
     */
    private void initProject() {
        mContext = AudioClipsActivity.this;
        handler = new Handler();
        lastSeekWallTime = System.currentTimeMillis();
        Intent intent = getIntent();
        if (intent != null) {
            try {
                selectedAudios = intent.getParcelableArrayListExtra("select_result");
                if (!StringUtil.isEmpty(intent.getStringExtra("draftId"))) {
                    draftId = intent.getStringExtra("draftId");
                }

                AudioEditorLaunchOption.DraftMode mode;
                String draftMode = intent.getStringExtra("draftMode");
                if (draftMode != null && !draftMode.isEmpty()) {
                    mode = AudioEditorLaunchOption.DraftMode.NOT_SAVE;
                    // Matches the extra against each enum constant's name exactly, so case or
                    // spelling differences leave NOT_SAVE.
                    for (AudioEditorLaunchOption.DraftMode candidateMode : AudioEditorLaunchOption.DraftMode.values()) {
                        if (candidateMode.name().equals(draftMode)) {
                            mode = candidateMode;
                            break;
                        }
                    }
                } else {
                    SmartLog.e(TAG, "draft mode is empty");
                    mode = AudioEditorLaunchOption.DraftMode.NOT_SAVE;
                }
                this.draftMode = mode;
            } catch (Exception ex) {
                SmartLog.e(TAG, LogBuilder.create("getExtra Fail : ").append(ex.getMessage()).toString());
            }
        }

        SmartLog.i(TAG, LogBuilder.create("get Intent projectId is ").append(draftId).toString());
        boolean isCreateDefault = true;
        if (TextUtils.isEmpty(draftId)) {
            audioEditor = HuaweiAudioEditor.create(mContext);
        } else {
            // When the requested draft has no project data, failure is reported through the
            // session callback, paths from "audio_path_list" are collected, and the method
            // continues as if creating a new project.
            audioEditor = HuaweiAudioEditor.create(mContext, draftId);
            if (!(audioEditor.getProjectData(draftId) != null)) {
                AppSession.getInstance().getCallback().onFailed(HuaweiAudioEditor.ERROR_DRAFT_NOT_FOUND, "draft id not exist");
                collectSelectedAudios(intent);
            } else {
                isCreateDefault = false;
            }

        }
        // The environment is initialized before the timeline is read, and every view model
        // receives the same editor and timeline.
        audioEditor.initEnvironment();
        timeLine = audioEditor.getTimeLine();
        AudioExportActivity.setEditor(audioEditor);

        audioEditViewModel.setAudioEditor(audioEditor);
        AudioEditorManager.getInstance().setTimeLine(timeLine);
        timelineViewModel.setTimeLine(timeLine);
        timelineViewModel.setAudioEditor(audioEditor);
        menuViewModel.setEditorViewModel(timelineViewModel);
        menuViewModel.setPlaybackViewModel(audioEditViewModel);
        if (!isCreateDefault) {
            HAEDataProject haeDataProject = audioEditor.getProjectData(draftId);
            if (haeDataProject != null) {
                audioEditor.restoreProject(haeDataProject);
            }
        } else {
            // For a new project draftId takes the generated project id, which onBackPressed,
            // handleBackPress and the draft delete later rely on.
            draftId = audioEditor.getProjectId();
        }

        audioLane = timeLine.getAudioLane(0);
        timelineViewModel.setAudioLane(audioLane);
        if (isCreateDefault) {
            // A new project with nothing selected starts with export disabled and waits for the
            // user to import audio.
            if (selectedAudios == null) {
                SmartLog.d(TAG, "no audios,need import.");
                hasAudio = false;
                saveText.setEnabled(false);
            } else {
                reloadUIData(intent);
            }
        } else {
            // Overwrites the selection extra with an empty string, replacing the list the intent
            // carried before timeline initialization is deferred.
            intent.putExtra("select_result", "");
            // Timeline initialization is posted 50 ms later instead of running here; when called
            // from onCreate, bindObservers has run by the time it executes.
            new Handler().postDelayed(AudioClipsActivity.this::initTimelineView, 50);
        }
    }

    private void initTimelineView() {
        timelineViewModel.initTimeline(audioEditor);
    }

    /**
     * Acts only when the edit menu is showing with the main menu type; otherwise the default back
     * handling runs. In SAVE_DRAFT mode it saves when assets exist, or deletes the stored project
     * when the timeline is empty and project data exists. In every other case it clears waveform
     * thumbnails for the current asset paths. It then stops the editor and finishes.
     */
    private void handleBackPress() {
        if (navController.getCurrentDestination().getId() == R.id.audioEditMenuFragment
            && menuViewModel.menuType.getValue() == EditorMenuProvider.MenuType.FIRST_MAIN) {
            List<String> assetPathList = new ArrayList<>();
            collectAssetPaths(assetPathList);
            // Assets exist, save the draft
            if (assetPathList.size() > 0 && draftMode == AudioEditorLaunchOption.DraftMode.SAVE_DRAFT) {
                audioEditor.saveProject(AppSession.getInstance().getCallback());
            } else if (assetPathList.size() == 0 && draftMode == AudioEditorLaunchOption.DraftMode.SAVE_DRAFT) {
                if (audioEditor.getProjectData(draftId) != null) {
                    List<String> draftIds = new ArrayList<>();
                    draftIds.add(audioEditor.getProjectId());
                    HuaweiAudioEditor.deleteProject(draftIds, new DeleteDraftCallback(this));
                }
            } else {
                List<String> allPath = new ArrayList<>();
                collectAssetPaths(allPath);

                WaveformManager.getInstance().cleanWaveThumbnailCache(allPath);
            }

            if (audioEditor != null) {
                audioEditor.stopEditor();
            }

            assert audioEditor != null;

            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Coalesces seek requests. A backward seek drops pending seeks and runs at once. A forward
     * seek runs with no delay if at least 10 ms passed since the last executed seek; otherwise
     * pending seeks are dropped and it is posted with a delay equal to the elapsed time. Example:
     * last seek ran at wall time 1000, a forward request at 1004 is posted with a 4 ms delay,
     * while one at 1015 is posted immediately without cancelling anything. The view model's time
     * is updated immediately in every case.
     */
    public void seekTo(long time) {
        SmartLog.i(TAG, "seekTimeLine:" + time);
        if (time < lastSeekTime) {
            handler.removeCallbacksAndMessages(null);
            lastSeekWallTime = System.currentTimeMillis();
            seekTimelineInternal(time);
            lastSeekTime = time;
        } else {
            long now = System.currentTimeMillis();
            long interval;
            if (now - lastSeekWallTime >= 10) {
                interval = 0;
            } else {
                handler.removeCallbacksAndMessages(null);
                interval = now - lastSeekWallTime;
            }
            lastSeekTime = time;
            handler.postDelayed(() -> delayedSeek(time), interval);
        }
        audioEditViewModel.setCurrentTime(time);
    }

    /**
     * Called by the timeline fragment when scrolling moves the playhead; seeks like seekTo.
     */
    public void setPlaybackTime(long time) {
        seekTo(time);
    }

    /**
     * Completion callback of a seek: it records where the timeline actually landed and marks
     * playback stopped.
     */
    private void onSeekFinished() {
        currentTime = timeLine.getCurrentTime();
        audioEditViewModel.setPlayState(false);
    }

    /**
     * Stamps the wall time when the delayed seek really runs, which is the reference for the next
     * 10 ms check in seekTo.
     */
    private void delayedSeek(long time) {
        lastSeekWallTime = System.currentTimeMillis();
        seekTimelineInternal(time);
    }

    private void seekTimelineInternal(long time) {
        audioEditor.seekTimeLine(time, () -> onSeekFinished());
    }

    private void showParseError() {
        ToastUtil.makeText(this,
            getResources().getString(R.string.tip_error_parses)).show();
    }

    /**
     * Handles new audio from the picker or a launch. A null intent finishes the screen when the
     * timeline has no assets. Otherwise it checks up to getAvailableLaneCount() selections,
     * imports them and refreshes the lanes. With no selection it rebuilds the timeline from the
     * saved draft. Waveforms are then generated on a new thread for the collected paths.
     */
    private void reloadUIData(Intent intent) {
        if (intent == null) {
            List<String> assetsPathList = new ArrayList<>();
            collectAssetPaths(assetsPathList);
            if (assetsPathList.size() == 0) {
                finish();
            }
            return;
        }
        try {
            selectedAudios = intent.getParcelableArrayListExtra("select_result");
        } catch (Exception ex) {
            SmartLog.e(TAG, LogBuilder.create("reloadUIData : ").append(ex.getMessage()).toString());
        }
        // When "audio_path_list" is present it replaces the list just read from "select_result".
        collectSelectedAudios(intent);
        List<String> audioList = new ArrayList<>();
        int maxLane = getAvailableLaneCount();
        if (selectedAudios != null) {
            for (int i = 0; i < selectedAudios.size() && i < maxLane; i++) {
                AudioInfo audioInfo = selectedAudios.get(i);
                if (audioInfo != null) {
                    if (WaveformManager.getInstance().isValidAudio(audioInfo.getAudioPath())) {
                        audioList.add(audioInfo.getAudioPath());
                    } else {
                        // Invalid paths report code 2003 with "invalid path" unless the file
                        // exists, has a valid type and verification returns
                        // ERROR_UNSUPPORTED_AUDIO; only that case reports 8008 with "unsupported
                        // audio format" and shows a toast.
                        boolean isFileExist = CodecUtil.checkFileExist(audioInfo.getAudioPath());
                        int code = 2003;
                        String errMsg = "invalid path";
                        if (isFileExist && CodecUtil.isValidFileType(audioInfo.getAudioPath())) {
                            code = CodecUtil.verificationAudio(audioInfo.getAudioPath()) == CodecUtil.ERROR_UNSUPPORTED_AUDIO ? 8008 : 2003;
                            if (code != 2003) {
                                errMsg = "unsupported audio format";
                            }
                        }
                        if (code != 2003) {
                            ToastUtil.makeText(this,
                                getResources().getString(R.string.unsupported_audio), Toast.LENGTH_SHORT).show();
                        }
                        // The failure callback is optional here and is skipped when the session
                        // has none.
                        if (AppSession.getInstance().getCallback() != null) {
                            AppSession.getInstance().getCallback().onFailed(code, errMsg);
                        }
                    }
                }
            }

        } else {
            collectAssetPaths(audioList);
        }
        // Nothing is imported or refreshed when no path passed the check or, without a selection,
        // when the timeline has no assets.
        if (audioList.size() == 0) {
            return;
        }
        if (selectedAudios != null) {
            // Waveforms come from the paths that passed the check above, while
            // importSelectedAudios applies its own audio check to the same selection.
            importSelectedAudios();
        } else {
            // Clear the timeline, then restore the saved project.
            List<HAEAudioLane> linkedList = timeLine.getAllAudioLane();
            // Empties every audio and effect lane and removes the audio lanes before restoring, so
            // the restored draft does not stack on top of current content; history is cleared and
            // the playhead reset to 0 afterwards.
            for (HAEAudioLane line : linkedList) {
                line.removeAllAssets();
            }
            List<HAEEffectLane> effectLanes = timeLine.getAllEffectLane();
            for (HAEEffectLane effectLane : effectLanes) {
                effectLane.removeAllEffects();
            }
            for (HAEAudioLane lane : linkedList) {
                timeLine.removeAudioLane(lane.getIndex());
            }
            HAEDataProject haeDataProject = audioEditor.getProjectData(draftId);
            if (haeDataProject != null) {
                audioEditor.restoreProject(haeDataProject);
            }
            audioEditor.seekTimeLine(0L);
            HistoryManager.getInstance().clearHistory();
        }

        timelineViewModel.refreshAudioLanes();
        timelineViewModel.refreshEffectLanes();
        timelineViewModel.refreshTimeLine();
        new Thread(() -> generateWaveforms(audioList)).start();
    }

    /**
     * Only when "audio_path_list" is present is selectedAudios replaced. Empty paths and paths
     * whose file does not exist are skipped, and each kept entry gets a display name built from
     * the file name and its extension. If every path is skipped, a toast is shown and
     * selectedAudios stays an empty, non-null list.
     */
    private void collectSelectedAudios(Intent intent) {
        List<String> audioList = null;
        try {
            if (intent != null) {
                audioList = intent.getStringArrayListExtra("audio_path_list");
            }
        } catch (Exception ex) {
            SmartLog.e(TAG, LogBuilder.create("getCpDataList : ").append(ex.getMessage()).toString());
        }
        if (audioList != null) {
            selectedAudios = new ArrayList<>();
            for (String audioItem : audioList) {
                if (TextUtils.isEmpty(audioItem)) {
                    continue;
                }
                AudioInfo audioInfo = new AudioInfo(audioItem);
                File file = new File(audioItem);
                if (!file.exists()) {
                    continue;
                }
                audioInfo.setAudioName(FileUtil.getFileName(audioItem) + "." + FileUtil.getFileExtensionName(audioItem));
                selectedAudios.add(audioInfo);
            }

            if (selectedAudios.size() == 0) {
                ToastUtil.makeText(this,
                    getResources().getString(R.string.failed_import_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void pausePlayback() {
        audioEditor.pauseTimeLine();
        audioEditViewModel.setPlayState(false);
    }

    /**
     * Idempotent: repeated calls while the loading view is showing do nothing.
     */
    public void showLoading() {
        if (!isLoading) {
            isLoading = true;
            loadingView.show();
        }
    }

    /**
     * Always hides the loading view and resets the flag, and also cancels and drops alertDialog
     * when one is set.
     */
    public void hideLoading() {
        isLoading = false;
        loadingView.hide();
        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }
    }

    /**
     * Runs on the thread started by reloadUIData and blocks it until the latch, sized to the path
     * count, reaches zero; an interrupt is logged and the wait ends early.
     */
    private void generateWaveforms(List<String> audioList) {
        waveformLatch = new CountDownLatch(audioList.size());
        WaveformManager.getInstance().generateWaveThumbnailCache(audioList, waveformLatch, waveFormCallback);
        try {
            waveformLatch.await();
            SmartLog.i(TAG, "all the audio data load complete");
        } catch (InterruptedException ex) {
            SmartLog.e(TAG, LogBuilder.create("got exception ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Starts an implicit intent limited to this app's own package; the result comes back to
     * onActivityResult under request code 1002.
     */
    public void chooseAudio() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.huawei.hms.audioeditor.chooseaudio");
            intent.setPackage(getPackageName());
            startActivityForResult(intent, 1002);
        } catch (ActivityNotFoundException ex) {
            SmartLog.e(TAG, "can't find the choose audio activity");
        }
    }

    /**
     * Returns true as soon as the window's view hierarchy consumes the event; otherwise the
     * default Activity dispatch handles it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_CODE_SELECTED goes through reloadUIData(null), which finishes
        // the screen if the timeline is still empty.
        if (1002 == requestCode) {
            if (resultCode == AudioPickerActivity.RESULT_CODE_SELECTED) {
                reloadUIData(data);
            } else {
                reloadUIData(null);
            }
        }
    }

    /**
     * Backs out one level at a time. With no current destination it finishes. In the edit menu
     * showing a sub-menu it returns to the main menu and clears the selection. The search panel
     * goes back to the material panel, and any destination labelled with "Panel" returns to the
     * edit menu unless full screen is on. Otherwise it leaves, after an export-or-save dialog when
     * in NOT_SAVE mode with audio present.
     */
    @Override
    public void onBackPressed() {
        if (navController.getCurrentDestination() == null) {
            finish();
        } else if (navController.getCurrentDestination().getId() == R.id.audioEditMenuFragment
            && menuViewModel.menuType.getValue() != EditorMenuProvider.MenuType.FIRST_MAIN) {
            // The main menu is restored before the selection is cleared, so onMenuStateChanged
            // never sees state 1 here.
            onMenuStateChanged(0);
            // back to main menu
            timelineViewModel.setSelectedUuid("");
        } else if (navController.getCurrentDestination().getId() == R.id.audioMaterialSearchPanelFragment) {
            // back to material fragment
            navController.navigate(R.id.audioMaterialPanelFragment);
        } else if (navController.getCurrentDestination().getLabel().toString().contains("Panel")) {
            // back to first menu
            if (timelineViewModel.getFullScreenLiveData() != null) {
                boolean fullScreen = timelineViewModel.getFullScreenLiveData().getValue();
                if (!fullScreen) {
                    navController.navigate(R.id.audioEditMenuFragment);
                }
            }
        } else {
            if (audioEditor != null) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getResources()
                    .getString(R.string.select_to_export), isExport -> onExportOrSave(isExport));
                // The dialog is shown only for NOT_SAVE sessions with audio; every other case goes
                // straight to handleBackPress, which applies the draft mode's save, delete or
                // cache-clear rule.
                if (draftMode == AudioEditorLaunchOption.DraftMode.NOT_SAVE && hasAudio) {
                    confirmDialog.setCancelable(true);
                    confirmDialog.show(getSupportFragmentManager(), "confirmDialog");
                } else {
                    handleBackPress();
                }
            }
        }
    }

    /**
     * Order matters: views and view models must exist before initProject uses them (it disables
     * saveText and wires the view models), the navigation graph must be set before any navigate
     * call, and observers are bound last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_audio_clips);
        if (savedInstanceState != null) {
            currentTime = savedInstanceState.getLong("mCurrentTime");
        }
        AppSession.getInstance().setContext(mContext);

        clRoot = findViewById(R.id.cl_father);
        backButton = findViewById(R.id.iv_back);
        saveText = findViewById(R.id.tv_save);
        // Locale.ROOT keeps the upper-cased label independent of the device language's case rules.
        String result = saveText.getText().toString().toUpperCase(Locale.ROOT);
        saveText.setText(result);
        laneHeadView = findViewById(R.id.lane_head);
        wavePreviewView = findViewById(R.id.wave_preview);

        previewFragment = (EditPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.id_edit_play_fragment);
        // Playback and timeline view models are built with mFactory and scoped to this activity;
        // the menu view model uses the default factory.
        audioEditViewModel = new ViewModelProvider(this, mFactory)
            .get(PlaybackViewModel.class);
        timelineViewModel = new ViewModelProvider(this, mFactory)
            .get(EditorViewModel.class);
        menuViewModel = new ViewModelProvider(this)
            .get(EditMenuViewModel.class);
        loadingView = findViewById(R.id.loading_view);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.audio_menu_item_fragment);
        navController = NavHostFragment.findNavController(fragment);
        // Every destination below is created by this navigator, so it is registered on the
        // provider before the graph is built and set.
        FragmentNavigator appFragmentNavigator = new AppFragmentNavigator(
            this, fragment.getChildFragmentManager(), fragment.getId());

        NavigatorProvider provider = navController.getNavigatorProvider();
        provider.addNavigator(appFragmentNavigator);
        NavGraph navGraph =
            new NavGraph(new NavGraphNavigator(provider));
        FragmentNavigator.Destination menuDestination = appFragmentNavigator.createDestination();
        // Each destination gets its id, fragment class and a string, and each panel also gets an
        // action id leading from the edit menu to that panel.
        LogBuilder.initDestination(menuDestination, R.id.audioEditMenuFragment, AudioEditMenuFragment.class,
            "AudioEditMenuFragment");
        navGraph.addDestination(menuDestination);

        FragmentNavigator.Destination recorderPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(recorderPanelDestination, R.id.audioRecorderPanelFragment,
            AudioRecorderPanelFragment.class,
            "AudioRecorderPanelFragment");
        recorderPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioRecorderPanelFragment,
            R.id.audioRecorderPanelFragment);
        navGraph.addDestination(recorderPanelDestination);

        FragmentNavigator.Destination fadePanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(fadePanelDestination, R.id.audioFadeInOutPanelFragment,
            AudioFadeInOutPanelFragment.class,
            "AudioFadeInOutPanelFragment");
        fadePanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioFadeInOutPanelFragment,
            R.id.audioFadeInOutPanelFragment);
        navGraph.addDestination(fadePanelDestination);

        FragmentNavigator.Destination volumeSpeedPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(volumeSpeedPanelDestination, R.id.audioVolumeSpeedPanelFragment,
            AudioVolumeSpeedPanelFragment.class,
            "AudioVolumeSpeedPanelFragment");
        volumeSpeedPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioVolumeSpeedPanelFragment,
            R.id.audioVolumeSpeedPanelFragment);
        navGraph.addDestination(volumeSpeedPanelDestination);

        FragmentNavigator.Destination balancePanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(balancePanelDestination, R.id.audioBalancePanelFragment,
            AudioBalancePanelFragment.class,
            "audioBalancePanelFragment");
        balancePanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioBalancePanelFragment,
            R.id.audioBalancePanelFragment);
        navGraph.addDestination(balancePanelDestination);

        FragmentNavigator.Destination voicePanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(voicePanelDestination, R.id.audioVoiceChangeFragment,
            AudioVoiceChangeFragment.class,
            "audioVoiceChangePanelFragment");
        voicePanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioVoiceChangeFragment,
            R.id.audioVoiceChangeFragment);
        navGraph.addDestination(voicePanelDestination);

        FragmentNavigator.Destination copyPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(copyPanelDestination, R.id.audioCopyPanelFragment, AudioCopyPanelFragment.class,
            "audioCopyPanelFragment");
        copyPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioCopyPanelFragment,
            R.id.audioCopyPanelFragment);
        navGraph.addDestination(copyPanelDestination);

        FragmentNavigator.Destination volumePanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(volumePanelDestination, R.id.audioVolumePanelFragment,
            AudioVolumePanelFragment.class,
            "audioVolumePanelFragment");
        volumePanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioVolumePanelFragment,
            R.id.audioVolumePanelFragment);
        navGraph.addDestination(volumePanelDestination);

        FragmentNavigator.Destination spacePanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(spacePanelDestination, R.id.audioSpaceRenderPanelFragment,
            AudioSpaceRenderPanelFragment.class,
            "audioSpaceRenderPanelFragment");
        spacePanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioSpaceRenderPanelFragment,
            R.id.audioSpaceRenderPanelFragment);
        navGraph.addDestination(spacePanelDestination);

        FragmentNavigator.Destination textToAudioPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(textToAudioPanelDestination, R.id.audioTextToSpeechPanelFragment,
            AudioTextToSpeechPanelFragment.class,
            "audioTextToSpeechPanelFragment");
        textToAudioPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioTextToSpeechPanelFragment,
            R.id.audioTextToSpeechPanelFragment);
        navGraph.addDestination(textToAudioPanelDestination);

        FragmentNavigator.Destination soundSeparationPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(soundSeparationPanelDestination, R.id.audioSoundSeparationPanelFragment,
            AudioSoundSeparationPanelFragment.class,
            "audioSoundSeparationPanelFragment");
        soundSeparationPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioSoundSeparationPanelFragment,
            R.id.audioSoundSeparationPanelFragment);
        navGraph.addDestination(soundSeparationPanelDestination);

        FragmentNavigator.Destination audioRemixPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(audioRemixPanelDestination, R.id.audio3dRemixFragment,
            Audio3dRemixPanelFragment.class,
            "audio3dRemixPanelFragment");
        audioRemixPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioRemixPanelFragment,
            R.id.audio3dRemixFragment);
        navGraph.addDestination(audioRemixPanelDestination);

        FragmentNavigator.Destination audioAccompanimentSeparationDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(audioAccompanimentSeparationDestination, R.id.audioAccompanimentSeparation,
            AudioAccompanimentSeparationPanelFragment.class,
            "audioAccompanimentSeparationPanelFragment");
        audioAccompanimentSeparationDestination.putAction(
            R.id.action_audioEditMenuFragment_to_audioAccompanimentSeparation,
            R.id.audioAccompanimentSeparation);
        navGraph.addDestination(audioAccompanimentSeparationDestination);

        FragmentNavigator.Destination effectPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(effectPanelDestination, R.id.soundEffectPanelFragment,
            SoundEffectPanelFragment.class,
            "soundEffectPanelFragment");
        effectPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_soundEffectPanelFragment,
            R.id.soundEffectPanelFragment);
        navGraph.addDestination(effectPanelDestination);

        FragmentNavigator.Destination musicPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(musicPanelDestination, R.id.audioMaterialPanelFragment,
            AudioMaterialPanelFragment.class,
            "AudioMaterialPanelFragment");
        musicPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioMaterialPanelFragment,
            R.id.audioMaterialPanelFragment);
        navGraph.addDestination(musicPanelDestination);

        FragmentNavigator.Destination musicSearchPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(musicSearchPanelDestination, R.id.audioMaterialSearchPanelFragment,
            AudioMaterialSearchPanelFragment.class,
            "audioMaterialSearchPanelFragment");
        musicSearchPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioMaterialSearchPanelFragment,
            R.id.audioMaterialSearchPanelFragment);
        navGraph.addDestination(musicSearchPanelDestination);

        FragmentNavigator.Destination audioEffectPanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(audioEffectPanelDestination, R.id.audioEffectFragment,
            AudioEffectFragment.class,
            "audioMaterialSearchPanelFragment");
        audioEffectPanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioEffectFragment,
            R.id.audioEffectFragment);
        navGraph.addDestination(audioEffectPanelDestination);

        FragmentNavigator.Destination reduceNoisePanelDestination
            = appFragmentNavigator.createDestination();
        LogBuilder.initDestination(reduceNoisePanelDestination, R.id.audioReduceNoisePanelFragment,
            AudioReduceNoisePanelFragment.class,
            "audioReduceNoisePanelFragment");
        reduceNoisePanelDestination.putAction(R.id.action_audioEditMenuFragment_to_audioReduceNoisePanelFragment,
            R.id.audioReduceNoisePanelFragment);
        navGraph.addDestination(reduceNoisePanelDestination);

        // setGraph makes the edit menu the first screen shown.
        navGraph.setStartDestination(R.id.audioEditMenuFragment);
        navController.setGraph(navGraph);

        String clickDesc = getResources().getString(R.string.accessibility_clickable);
        // Both toggle icons get an accessibility delegate carrying the localized "clickable"
        // description.
        laneHeadView.setAccessibilityDelegate(new LaneHeadAccessibilityDelegate(this, clickDesc));
        wavePreviewView.setAccessibilityDelegate(new WaveAccessibilityDelegate(this, clickDesc));
        initProject();
        // The analytics SDK type stays set to the UI variant while this screen exists; onDestroy
        // switches it back.
        HianalyticsVariables.setSdkType(HianalyticsConstants.HaSdkType.HA_UISDK);
        // observe view model
        bindObservers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application-level 3D remix cache when the screen is destroyed and logs
        // whether the clear succeeded.
        boolean isClear = HAE3DRemixFile.getInstance().clearCache(getApplication());
        SmartLog.i(TAG, "isClear: " + isClear);
        HianalyticsVariables.setSdkType(HianalyticsConstants.HaSdkType.HA_SDK);
    }

    /**
     * Removes the preview and navigation host fragments; commitAllowingStateLoss avoids the
     * IllegalStateException a plain commit throws once state has been saved.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (previewFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(previewFragment).commitAllowingStateLoss();
        }
        NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager()
            .findFragmentById(R.id.audio_menu_item_fragment);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Saves whenever the timeline holds assets in SAVE_DRAFT mode; a NOT_SAVE session leaves no draft.
     */
    @Override
    public void onPause() {
        super.onPause();
        // save the draft when on Pause
        List<String> assetPathList = new ArrayList<>();
        collectAssetPaths(assetPathList);
        if (assetPathList.size() > 0 && draftMode == AudioEditorLaunchOption.DraftMode.SAVE_DRAFT) {
            audioEditor.saveProject(AppSession.getInstance().getCallback());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        draftId = savedInstanceState.getString("draftId");
        initProject();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The project id is taken from the editor, which holds the generated id for new projects,
        // so a restore reopens the same project.
        savedInstanceState.putLong("mCurrentTime", currentTime);
        savedInstanceState.putString("draftId", audioEditor.getProjectId());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Appends each distinct asset path from all audio lanes to the caller's list, keeping entries
     * already in it; it returns without changes when the editor, its timeline or the list is null.
     */
    private void collectAssetPaths(List<String> audioList) {
        if (audioEditor == null || audioEditor.getTimeLine() == null
            || audioList == null) {
            return;
        }
        List<HAEAudioLane> audioLaneList = audioEditor.getTimeLine().getAllAudioLane();
        if (audioLaneList.size() == 0) {
            return;
        }
        for (HAEAudioLane lane : audioLaneList) {
            List<HAEAsset> assetList = lane.getAssets();
            if (assetList == null || assetList.size() == 0) {
                continue;
            }
            for (HAEAsset asset : assetList) {
                if (!audioList.contains(asset.getPath())) {
                    audioList.add(asset.getPath());
                }
            }
        }
    }

    /**
     * Export opens only while hasAudio is true, matching the enabled state set in
     * updateExportEnabled.
     */
    private void onExportClick(View v) {
        if (hasAudio) {
            startActivity(new Intent(this, AudioExportActivity.class));
        }
    }

    /**
     * A new popup is created only when none is showing, so repeated loading-state updates do not
     * stack popups; the popup sits at the bottom of the root layout, offset 20 px horizontally.
     */
    private void showTextToAudioPopup(final boolean isCancel) {
        if (textToAudioPopup == null || !textToAudioPopup.isShowing()) {
            textToAudioPopup = new TextToAudioPopup(this, R.layout.text_to_audio_pop_window,
                v -> showIndicator(v));
            if (!isCancel) {
                // swallow all touches so the popup can't be dismissed
                textToAudioPopup.setTouchInterceptor((v1, event) -> isTouchConsumed(v1, event));
            }
            textToAudioPopup.showAtLocation(clRoot, Gravity.BOTTOM, 20, 0);
        }
    }

    /**
     * Consumes every touch, which is how a non-cancelable popup ignores outside taps.
     */
    private static boolean isTouchConsumed(View v1, MotionEvent event) {
        return true;
    }

    /**
     * Keeps the popup's indicator so onLoadingStateChanged can hide it when loading ends.
     */
    private void showIndicator(View v) {
        indicatorView = v.findViewById(R.id.indicator);
        indicatorView.show();
    }

    /**
     * Toggles the waveform preview flag; a null flag counts as hidden, so the first tap shows it.
     * The icon and selected state are set to the opposite of the new flag.
     */
    private void onWavePreviewClick(View v) {
        if (timelineViewModel.getWavePreviewShownLiveData().getValue() != null
            && timelineViewModel.getWavePreviewShownLiveData().getValue()) {
            wavePreviewView.setImageDrawable(getResources().getDrawable(R.drawable.wave_preview_show));
            timelineViewModel.setWavePreviewShown(false);
            wavePreviewView.setSelected(true);
        } else {
            wavePreviewView.setImageDrawable(getResources().getDrawable(R.drawable.wave_preview_hide));
            timelineViewModel.setWavePreviewShown(true);
            wavePreviewView.setSelected(false);
        }
    }

    /**
     * Same toggle as the waveform preview, applied to the lane head flag and icon.
     */
    private void onLaneHeadClick(View v) {
        if (timelineViewModel.getLaneHeadShownLiveData().getValue() != null
            && timelineViewModel.getLaneHeadShownLiveData().getValue()) {
            laneHeadView.setImageDrawable(getResources().getDrawable(R.drawable.lane_head_show));
            laneHeadView.setSelected(true);
            timelineViewModel.setLaneHeadShown(false);
        } else {
            laneHeadView.setImageDrawable(getResources().getDrawable(R.drawable.lane_head_hide));
            timelineViewModel.setLaneHeadShown(true);
            laneHeadView.setSelected(false);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Callback of the export-or-save dialog: export opens the export screen and leaves this one
     * running, while the other choice goes through the draft handling in handleBackPress.
     */
    private void onExportOrSave(final boolean isExport) {
        if (isExport) {
            startActivity(new Intent(this, AudioExportActivity.class));
        } else {
            handleBackPress();
        }
    }

    /**
     * Forwards the time to playback and then re-reads the timeline's own current time, so the
     * stored value is where the timeline actually is.
     */
    private void onTimeChanged(Long time) {
        audioEditViewModel.updateTime(time);
        if (timeLine != null) {
            audioEditViewModel.setCurrentTime(timeLine.getCurrentTime());
        }
    }

    private void updateCurrentTime(Long time) {
        // A time of -1 resets the stored position to 0 and does not update the preview; other
        // times reach the preview only while playing.
        if (time == -1) {
            currentTime = 0;
        } else {
            currentTime = time;
            if (isPlaying) {
                previewFragment.updatePlayTime(currentTime);
            }
        }
    }

    /**
     * Both playing LiveData sources feed the same flag and preview state, so whichever fires last
     * wins.
     */
    private void onPlayStateChanged(Boolean isPlaying) {
        this.isPlaying = isPlaying;
        previewFragment.setPlaying(isPlaying);
    }

    private void onPlayingChanged(Boolean isPlaying) {
        this.isPlaying = isPlaying;
        previewFragment.setPlaying(isPlaying);
    }

    private void onStateChanged(Integer menuState) {
        this.menuState = menuState;
        onMenuStateChanged(menuState);
    }

    /**
     * Returns to the edit menu and shows the main or the edit menu; -1 leaves the menu as it is.
     *
     * @param menuState menu state
     */
    public void onMenuStateChanged(final int menuState) {
        // When another destination is showing, it navigates back to the edit menu; if full screen
        // is on it returns without changing anything. Menu state 1 shows the edit menu only when a
        // uuid is selected; any other value except -1 shows the main menu. Example:
        // importSelectedAudios sets a uuid and state 1, giving SECOND_EDIT.
        if (navController.getCurrentDestination() != null
            && navController.getCurrentDestination().getId() != R.id.audioEditMenuFragment) {
            if (timelineViewModel.getFullScreenLiveData().getValue()) {
                return;
            }
            navController.navigate(R.id.audioEditMenuFragment);
        }
        if (menuState == -1) {
            return;
        }
        if (menuState == 1
            && !TextUtils.isEmpty(timelineViewModel.getSelectedUuidLiveData().getValue())) {
            menuViewModel.menuType.setValue(
                EditorMenuProvider.MenuType.SECOND_EDIT);
        } else {
            menuViewModel.menuType.setValue(
                EditorMenuProvider.MenuType.FIRST_MAIN);
        }
    }

    private void updateExportEnabled(List<HAEAudioLane> audioLanes) {
        // Counts lanes, not assets, so a list holding only empty lanes still enables export.
        hasAudio = audioLanes != null && audioLanes.size() > 0;
        saveText.setEnabled(hasAudio);
    }

    /**
     * The gray back icon marks full screen, where back navigation from panels is suppressed.
     */
    private void updateBackIcon(Boolean isAllFullScreen) {
        if (isAllFullScreen) {
            backButton.setImageResource(R.drawable.audio_back_icon_gray);
        } else {
            backButton.setImageResource(R.drawable.audio_back_icon);
        }
    }

    private void onLoadingStateChanged(Integer state) {
        // State 0 hides the indicator and closes the text-to-audio popup; state 1 opens it with
        // the cancelable flag from the view model; other values are ignored.
        if (state == 0) {
            if (textToAudioPopup != null) {
                if (indicatorView != null) {
                    indicatorView.hide();
                    indicatorView = null;
                }
                textToAudioPopup.dismiss();
            }
        } else if (state == 1) {
            showTextToAudioPopup(timelineViewModel.getPopupCancelableLiveData().getValue());
        }
    }

    /**
     * Maps a panel type string to its destination; several types share one panel, and unknown
     * types leave navigation unchanged.
     */
    private void openPanelByType(String type) {
        switch (type) {
            case "VOLUME":
                navController.navigate(R.id.audioVolumePanelFragment);
                break;
            case "SETTING_SOUND_TYPE":
                navController.navigate(R.id.audioVoiceChangeFragment);
                break;
            case "EQUALIZER":
                navController.navigate(R.id.audioBalancePanelFragment);
                break;
            case "PITCH":
            case "SPEED":
                navController.navigate(R.id.audioVolumeSpeedPanelFragment);
                break;
            case "STYLE":
            case "ENVIRONMENT_TYPE":
            case "SOUND_FIELD":
                navController.navigate(R.id.audioEffectFragment);
                break;
            case "SPACE_RENDER_TYPE":
                navController.navigate(R.id.audioSpaceRenderPanelFragment);
                break;
            default:
                break;
        }

    }

    public static class DraftCallbackStub implements DraftCallback {
        public DraftCallbackStub(ClipWaveformCallback clipWaveformCallback) {
        }
    }
}
