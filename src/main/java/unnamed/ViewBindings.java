/*
 * Static helper for the binding classes' bind methods.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lookup helper for the binding classes: finds a view with the given id among the root's children
 * (the root itself is not matched).
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        // A plain View has no children, so none of the wanted views can be below it and null is
        // returned.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child's findViewById searches that child and its descendants. The first child
            // in index order with a match wins.
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
