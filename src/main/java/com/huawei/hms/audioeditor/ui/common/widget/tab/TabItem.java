/*
 * Holds a tab's text, its starting selection flag, its text colour and size for both states, and
 * its start and end padding, all fixed at construction. TabTopLayout uses the name and padding
 * when it builds each tab, and the flag to choose the first selected tab. It reapplies the colours
 * and sizes whenever the selection changes. The flag never changes, so it does not follow later
 * selection.
 */
package com.huawei.hms.audioeditor.ui.common.widget.tab;

/**
 * One tab of a TabTopLayout: its text, and how it looks selected and unselected.
 *
 * @param <T> what the tab stands for (the material panels keep that in their own lists)
 */
public class TabItem<T> {
    private final String name;

    /**
     * Read only by TabTopLayout.setTabItems, where the first item with this flag set wins.
     */
    private final boolean selected;

    private final int selectedColor;

    private final int unselectedColor;

    private final int selectedTextSize;

    private final int unselectedTextSize;

    /**
     * Applied as relative padding, so start and end follow the layout direction.
     */
    private final int paddingStart;

    private final int paddingEnd;

    /**
     * @param name               the tab's text
     * @param selected           whether the tab starts selected
     * @param selectedColor      text colour when selected
     * @param unselectedColor    text colour otherwise
     * @param selectedTextSize   text size in sp when selected
     * @param unselectedTextSize text size in sp otherwise
     * @param paddingStart       px before the text
     * @param paddingEnd         px after the text
     */
    public TabItem(String name, boolean selected, int selectedColor, int unselectedColor, int selectedTextSize,
        int unselectedTextSize, int paddingStart, int paddingEnd) {
        this.name = name;
        this.selected = selected;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.selectedTextSize = selectedTextSize;
        this.unselectedTextSize = unselectedTextSize;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public int getSelectedTextSize() {
        return selectedTextSize;
    }

    public int getUnselectedTextSize() {
        return unselectedTextSize;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }
}
