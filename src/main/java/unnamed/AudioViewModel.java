/*
 * Holds the selection flags that the works screen and its list pages observe as LiveData. Pages
 * write through the setters and observers react; reload resets every flag at once. All writes use
 * setValue, so callers must be on the main thread.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Selection state shared by WorksFragment and its two list pages: whether anything is selected,
 * whether everything is selected, delete mode and the playing flag. The list items themselves
 * live in each page's adapter.
 */
public class AudioViewModel extends ViewModel {

    private final MutableLiveData<Boolean> hasSelection = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> selectAllState = new MutableLiveData<>(false);
    /**
     * Only reload writes this, and always true. LiveData dispatches every setValue, so observers
     * get a fresh notice on each reload even though the value never changes back.
     */
    private final MutableLiveData<Boolean> selectionClearedEvent = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> playingState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> deleteMode = new MutableLiveData<>(false);

    public LiveData<Boolean> anySelected() {
        return hasSelection;
    }

    public LiveData<Boolean> allSelected() {
        return selectAllState;
    }

    /**
     * Returns the same LiveData as allSelected(), so observers of either name see identical
     * changes.
     */
    public LiveData<Boolean> getSelectAllState() {
        return selectAllState;
    }

    public LiveData<Boolean> getSelectionClearedEvent() {
        return selectionClearedEvent;
    }

    public LiveData<Boolean> getPlayingState() {
        return playingState;
    }

    public final void setHasSelection(boolean selected) {
        hasSelection.setValue(selected);
    }

    public final boolean hasSelection() {
        // Boolean.TRUE.equals treats a null value the same as false.
        return Boolean.TRUE.equals(hasSelection.getValue());
    }

    public final void setSelectAll(boolean all) {
        selectAllState.setValue(all);
    }

    public final void setDeleteMode(boolean on) {
        deleteMode.setValue(on);
    }

    /**
     * The pages rebuild their lists (with fresh, unselected items) when they resume, so the shared
     * state starts over: nothing selected, not all selected, delete mode off.
     */
    public final void reload() {
        // The cleared event is set last. setValue dispatches synchronously, so its observers
        // already read the reset flags.
        hasSelection.setValue(false);
        selectAllState.setValue(false);
        deleteMode.setValue(false);
        selectionClearedEvent.setValue(true);
    }
}
