/*
 * Subclasses still implement ExploreByTouchHelper's other abstract callbacks, such as finding the
 * virtual view at a point and performing actions.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

/**
 * Shim for the obfuscated ExploreByTouchHelper; node population goes through VirtualNodeInfo.
 */
public abstract class TouchExplorationHelper extends ExploreByTouchHelper {
    public TouchExplorationHelper(@NonNull View host) {
        super(host);
    }

    @Override
    protected final void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        // This method is final, so subclasses cannot override it and must fill nodes through the
        // VirtualNodeInfo overload. Because the wrapper shares the platform node, its changes
        // reach the node passed in.
        onPopulateNodeForVirtualView(virtualViewId, new VirtualNodeInfo(node));
    }

    /**
     * Fills the node of the given virtual view.
     */
    public abstract void onPopulateNodeForVirtualView(int virtualViewId, VirtualNodeInfo node);
}
