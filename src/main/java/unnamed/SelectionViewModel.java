package unnamed;

import androidx.lifecycle.LiveData;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class SelectionViewModel extends MapHolderBase {

    public final MutableState selectedItems = new MutableState(new LinkedHashSet<AudioItem>());
    public final MutableState maxSelection = new MutableState(10);

    public LiveData getMaxSelection() {
        return maxSelection;
    }

    public void clearSelection() {
        if (selectedItems.getState() != null) {
            for (AudioItem item : (Set<AudioItem>) selectedItems.getState()) {
                item.setSelected(false);
            }
        }
        this.selectedItems.setState(new LinkedHashSet<>());
    }

    public void toggleSelection(AudioItem item) {
        // Builds a new set instead of mutating the current one, so each state change carries a
        // fresh object. LinkedHashSet keeps selection order.
        Set<AudioItem> newSet = new LinkedHashSet<>((Collection<AudioItem>) this.selectedItems.getState());
        if (newSet.contains(item)) {
            newSet.remove(item);
            item.setSelected(false);
        } else if (canSelectMore()) {
            newSet.add(item);
            item.setSelected(true);
        }
        this.selectedItems.setState(newSet);
    }

    public boolean canSelectMore() {
        Set currentSet = (Set) this.selectedItems.getState();
        Integer max = (Integer) this.maxSelection.getState();
        // A null set or null limit blocks further selection.
        return currentSet != null && max != null && currentSet.size() < max;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection.setState(maxSelection);
    }

    public LiveData getSelectedItems() {
        return this.selectedItems;
    }
}
