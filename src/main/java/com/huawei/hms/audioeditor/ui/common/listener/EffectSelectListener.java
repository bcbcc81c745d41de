package com.huawei.hms.audioeditor.ui.common.listener;

/**
 * Told by an option list (effects, noise options) which item was tapped.
 *
 * @param <T> the item type
 */
public interface EffectSelectListener<T> {
    /**
     * An item was tapped.
     *
     * @param position the item's position in the list
     * @param item     the item
     */
    void onItemSelected(int position, T item);
}
