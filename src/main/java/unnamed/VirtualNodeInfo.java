/*
 * Subclass of AccessibilityNodeInfoCompat built around another compat node's platform node, plus
 * constants for the click and long-click actions.
 */
package unnamed;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Shim for the obfuscated AccessibilityNodeInfoCompat: wraps the same platform node, so every
 * change made through it lands on the node ExploreByTouchHelper is populating.
 */
public class VirtualNodeInfo extends AccessibilityNodeInfoCompat {
    @SuppressWarnings("deprecation")
    public VirtualNodeInfo(AccessibilityNodeInfoCompat node) {
        // unwrap is deprecated, hence the suppression. It returns the AccessibilityNodeInfo inside
        // node, so both wrappers share that one object.
        super(node.unwrap());
    }

    /**
     * The standard actions under the names the kit uses.
     */
    public static final class NodeAction {
        public static final AccessibilityActionCompat ACTION_CLICK = AccessibilityActionCompat.ACTION_CLICK;

        public static final AccessibilityActionCompat ACTION_LONG_CLICK = AccessibilityActionCompat.ACTION_LONG_CLICK;

        private NodeAction() {
        }
    }
}
