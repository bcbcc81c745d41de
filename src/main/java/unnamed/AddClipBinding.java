/*
 * Binding for a one-button footer row: inflate creates the row and bind checks its single child.
 * If button_add_audio is not found it throws a NullPointerException with that id's resource name;
 * otherwise the root, cast to LinearLayout, and the button are wrapped together. There is only the
 * three-argument inflate, so a parent or null is always passed explicitly.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rr.audio.R;

/**
 * Holds the views of the list_item_add_audio_footer row, the trailing "add audio" row of the
 * concat clip list.
 */
public final class AddClipBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button addButton;

    public AddClipBinding(@NonNull LinearLayout rootView, @NonNull Button addButton) {
        this.rootView = rootView;
        this.addButton = addButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddClipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached so the row root, not the parent, is what bind receives.
        View root = inflater.inflate(R.layout.list_item_add_audio_footer, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddClipBinding bind(@NonNull View rootView) {
        int id = R.id.button_add_audio;
        Button addButton = ViewBindings.findChildViewById(rootView, id);
        if (addButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast assumes the layout root is a LinearLayout.
        return new AddClipBinding((LinearLayout) rootView, addButton);
    }
}
