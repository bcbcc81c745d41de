/*
 * Binding for activity_vip_center that exposes only its LinearLayout root. inflate creates the
 * layout, and bind wraps it without any child lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rr.audio.R;

/**
 * Holds the root of the activity_vip_center layout, which has no views the code looks up.
 */
public final class VipCenterBinding {
    public final LinearLayout rootView;

    public VipCenterBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VipCenterBinding inflate(LayoutInflater inflater) {
        // With attachToParent false, the null parent is never touched and the root is returned
        // detached.
        return inflate(inflater, null, false);
    }

    public static VipCenterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_vip_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VipCenterBinding bind(View rootView) {
        if (rootView == null) {
            // Only a null root is rejected here; a root of another type fails at the cast below.
            throw new NullPointerException("rootView");
        }
        return new VipCenterBinding((LinearLayout) rootView);
    }
}
