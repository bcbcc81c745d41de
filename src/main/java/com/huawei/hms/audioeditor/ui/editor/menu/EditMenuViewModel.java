/*
 * Holds the menu type the edit menu fragment shows and runs split and delete through the editor
 * view model. Both setters are expected before those calls; while the editor view model is null,
 * split and delete return without editing. Each edit acts only when the editor view model reports
 * success, then refreshes the timeline so the views redraw.
 */
package com.huawei.hms.audioeditor.ui.editor.menu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.editor.clip.PlaybackViewModel;

/**
 * Which menu the edit menu fragment shows, and the split/delete edits it runs on the selected clip.
 */
public class EditMenuViewModel extends ViewModel {
    /**
     * The main menu until a clip is selected.
     */
    public MutableLiveData<EditorMenuProvider.MenuType> menuType =
        new MutableLiveData<>(EditorMenuProvider.MenuType.FIRST_MAIN);

    private EditorViewModel editorViewModel;

    private PlaybackViewModel playbackViewModel;

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    public void setPlaybackViewModel(PlaybackViewModel playbackViewModel) {
        this.playbackViewModel = playbackViewModel;
    }

    /**
     * Splits the selected clip at the playhead.
     */
    public void split() {
        // A failed split, such as no selected clip, leaves the timeline as it was.
        if (editorViewModel != null && editorViewModel.splitSelected()) {
            editorViewModel.refreshTimeline();
        }
    }

    /**
     * Deletes the selected clip, then shows the main menu; the shown time is re-read from the
     * timeline, which may have become shorter.
     */
    public void delete() {
        if (editorViewModel != null && editorViewModel.deleteSelected()) {
            // Clearing the selection and setting FIRST_MAIN makes the observing menu fragment
            // rebuild the main items.
            editorViewModel.setSelectedUuid("");
            menuType.setValue(EditorMenuProvider.MenuType.FIRST_MAIN);
            editorViewModel.refreshTimeline();
            // Without a playback view model the shown time keeps its old value.
            if (playbackViewModel != null) {
                playbackViewModel.setCurrentTime(editorViewModel.getTimeLine().getCurrentTime());
            }
        }
    }
}
