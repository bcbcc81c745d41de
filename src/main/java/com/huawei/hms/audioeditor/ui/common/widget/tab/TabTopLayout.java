/*
 * Keeps the TabItems in a list parallel to a horizontal row of TextViews, so item i matches child
 * i, and tracks the selection as an index, -1 for none. Building tabs picks the first flagged item
 * and styles every tab without calling the listener. A later selection restyles all tabs, scrolls
 * the chosen tab towards the centre, then calls the listener.
 */
package com.huawei.hms.audioeditor.ui.common.widget.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs that scrolls sideways. Tapping a tab, or selectTab, selects it and tells its
 * listener when the selection changes.
 */
public class TabTopLayout extends HorizontalScrollView {
    /**
     * Hears of a newly selected tab.
     */
    public interface OnTabSelectedListener {
        /**
         * @param index    the selected tab's index
         * @param selected the selected tab
         * @param previous the tab selected before, or null
         */
        void onTabSelected(int index, TabItem<?> selected, TabItem<?> previous);
    }

    private final LinearLayout row;

    private final List<TabItem<?>> items = new ArrayList<>();

    private OnTabSelectedListener listener;

    private int selectedIndex = -1;

    public TabTopLayout(Context context) {
        this(context, null);
    }

    public TabTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row is as wide as its content and as tall as the view, so it can grow wider than the
        // view and scroll.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the tabs; the one marked selected (if any) is selected without telling the listener.
     */
    public void setTabItems(List<? extends TabItem<?>> tabItems) {
        items.clear();
        items.addAll(tabItems);
        row.removeAllViews();
        // Reset before the loop so that an old selection index cannot point into the new list.
        selectedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            TabItem<?> item = items.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(item.getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPaddingRelative(item.getPaddingStart(), 0, item.getPaddingEnd(), 0);
            final int index = i;
            // Each click listener captures its own copy of the index; tapping the tab that is
            // already selected does nothing in select.
            tab.setOnClickListener(v -> select(index));
            row.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            // Only the first flagged item is taken; if none is flagged, no tab starts selected.
            if (item.isSelected() && selectedIndex < 0) {
                selectedIndex = i;
            }
        }
        refresh();
    }

    /**
     * Selects the tab (one of the items set); the listener hears of it when it was not selected.
     */
    public void selectTab(TabItem<?> item) {
        // indexOf uses equals, which TabItem does not override, so only the same instance is
        // found; any other item is ignored.
        int index = items.indexOf(item);
        if (index >= 0) {
            select(index);
        }
    }

    /**
     * Replaces the listener; there is one at a time.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        // Selecting the current tab again returns early, so the listener never hears of the same
        // tab twice in a row.
        if (index == selectedIndex) {
            return;
        }
        // previous is read before selectedIndex changes; it is null when nothing was selected.
        TabItem<?> previous = selectedIndex >= 0 ? items.get(selectedIndex) : null;
        selectedIndex = index;
        refresh();
        TextView tab = (TextView) row.getChildAt(index);
        // Lines the tab's centre up with the view's centre. A 100 px tab at left 500 in a 400 px
        // view scrolls to 500 - 150 = 350, and results below 0 become 0.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        if (listener != null) {
            listener.onTabSelected(index, items.get(index), previous);
        }
    }

    private void refresh() {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tab = (TextView) row.getChildAt(i);
            TabItem<?> item = items.get(i);
            boolean selected = i == selectedIndex;
            tab.setSelected(selected);
            tab.setTextColor(selected ? item.getSelectedColor() : item.getUnselectedColor());
            tab.setAlpha(selected ? 1f : 0.6f);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                selected ? item.getSelectedTextSize() : item.getUnselectedTextSize());
        }
    }
}
