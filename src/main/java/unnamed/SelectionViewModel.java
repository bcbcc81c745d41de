/*
 * Holds the insertion-ordered set of selected AudioItem objects and a selection cap that defaults
 * to 10, both exposed as LiveData. Each change builds a new set and publishes it with setValue. It
 * also updates each item's own selected flag, keeping the item and the set in agreement.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class SelectionViewModel extends ViewModel {

    public final MutableLiveData selectedItems = new MutableLiveData(new LinkedHashSet<AudioItem>());
    public final MutableLiveData maxSelection = new MutableLiveData(10);

    public LiveData<Integer> getMaxSelection() {
        return maxSelection;
    }

    public void clearSelection() {
        if (selectedItems.getValue() != null) {
            for (AudioItem item : (Set<AudioItem>) selectedItems.getValue()) {
                item.setSelected(false);
            }
        }
        // A fresh set is published instead of clearing the old one, so observers receive a new
        // object.
        this.selectedItems.setValue(new LinkedHashSet<>());
    }

    public void toggleSelection(AudioItem item) {
        // Copying keeps the previously published set unchanged for observers that still hold it.
        Set<AudioItem> newSet = new LinkedHashSet<>((Collection<AudioItem>) this.selectedItems.getValue());
        if (newSet.contains(item)) {
            newSet.remove(item);
            item.setSelected(false);
        } else if (canSelectMore()) {
            newSet.add(item);
            item.setSelected(true);
        }
        this.selectedItems.setValue(newSet);
    }

    public boolean canSelectMore() {
        Set currentSet = (Set) this.selectedItems.getValue();
        Integer max = (Integer) this.maxSelection.getValue();
        // For example, with a max of 10 and 10 items, 10 < 10 fails and nothing more can be added;
        // a null set or max also blocks adding.
        return currentSet != null && max != null && currentSet.size() < max;
    }

    public void setMaxSelection(int maxSelection) {
        // LiveData.setValue must be called on the main thread.
        this.maxSelection.setValue(maxSelection);
    }

    public LiveData<Set<AudioItem>> getSelectedItems() {
        return this.selectedItems;
    }
}
