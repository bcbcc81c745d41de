/*
 * View-binding class for item_setting_row. inflate creates the row, and bind looks up its three
 * required children, failing at the first one missing with that id's resource name. The root must
 * be a LinearLayout, since bind casts it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rr.audio.R;

/**
 * Holds the views of the item_setting_row layout: the row's icon, its title and the value shown
 * at its end (the cache size on the cache row).
 */
public final class SettingItemBinding {
    public final LinearLayout rootView;

    public final ImageView icon;

    public final TextView title;

    public final TextView action;

    public SettingItemBinding(LinearLayout rootView, ImageView icon, TextView title, TextView action) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.action = action;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The row is inflated without attaching, so bind runs on it alone. It is added to parent
        // afterwards only when asked, and parent must then be non-null.
        View root = inflater.inflate(R.layout.item_setting_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingItemBinding bind(View rootView) {
        int id;
        // Each step stores its id before searching, so breaking out of this block leaves id naming
        // the first view not found. Reaching the return means all three views exist.
        missingId: {
            id = R.id.setting_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.setting_text;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.cache_size_text;
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            // If the row's root is not a LinearLayout, this cast throws ClassCastException.
            return new SettingItemBinding((LinearLayout) rootView, icon, title, action);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
