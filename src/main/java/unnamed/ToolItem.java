/*
 * Immutable pair of a display title and a drawable resource id for one grid cell, read by
 * ToolListAdapter.
 */
package unnamed;

/**
 * One entry of Home's tool grid: its title, which HomeFragment matches on click, and its icon.
 */
public class ToolItem {

    public final String title;
    public final int iconRes;

    public ToolItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
