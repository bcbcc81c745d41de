/*
 * Holds five observable states for clip playback: the editor, a seek target, progress, playing and
 * paused. Each is created once in the constructor and never replaced, so observers attached
 * through the getters keep receiving later values. Setters write through setValue, and the aliases
 * at the end map other names onto the same states.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.app.Application;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;

import unnamed.ApplicationViewModel;
import unnamed.MutableState;

public class PlaybackViewModel extends ApplicationViewModel {

    private final MutableState editorData;

    private final MutableState seekData;

    private final MutableState progressData;

    private final MutableState playingData;

    private final MutableState pausedData;

    public PlaybackViewModel(Application application) {
        super(application);
        editorData = new MutableState();
        seekData = new MutableState();
        progressData = new MutableState();
        playingData = new MutableState();
        pausedData = new MutableState();
    }

    public void setEditor(HuaweiAudioEditor editor) {
        editorData.setValue(editor);
    }

    public MutableState getEditorData() {
        return editorData;
    }

    public void setSeek(Long seekValue) {
        seekData.setValue(seekValue);
    }

    public MutableState getSeekData() {
        return seekData;
    }

    public void setProgress(Long progressValue) {
        progressData.setValue(progressValue);
    }

    public MutableState getProgressData() {
        return progressData;
    }

    public void setPlaying(Boolean playingValue) {
        playingData.setValue(playingValue);
    }

    public MutableState getPlayingData() {
        return playingData;
    }

    public void setPaused(Boolean pausedValue) {
        pausedData.setValue(pausedValue);
    }

    public MutableState getPausedData() {
        return pausedData;
    }

    // Aliases under the names AudioClipsActivity calls.
    public void setAudioEditor(HuaweiAudioEditor editor) {
        setEditor(editor);
    }

    /**
     * Returns progress, not seek, so a time written by setCurrentTime or updateTime does not show
     * up here.
     */
    public MutableState<Long> getCurrentTimeLiveData() {
        return progressData;
    }

    public MutableState<Boolean> getPlayStateLiveData() {
        return playingData;
    }

    /**
     * Both this method and getPlayStateLiveData return the same playing state.
     */
    public MutableState<Boolean> getPlayingLiveData() {
        return playingData;
    }

    public void setCurrentTime(Long time) {
        setSeek(time);
    }

    public void setPlayState(Boolean playing) {
        setPlaying(playing);
    }

    public void updateTime(Long time) {
        setSeek(time);
    }
}
