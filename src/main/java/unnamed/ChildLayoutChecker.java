/*
 * Inspects the children of a LinearLayoutManager in two ways: whether any view in their subtrees
 * is running a layout transition, and whether their margin-inclusive extents along the scroll axis
 * meet end to end from the start. isLayoutStable combines the two checks. A caller must supply a
 * layout manager whose children are already laid out, because both checks read its current
 * children and their coordinates.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Checks the children of a LinearLayoutManager for running layout transitions
 * and for gaps between them.
 */
public final class ChildLayoutChecker {
    /**
     * Zero-margin params used for children without margin layout params.
     */
    public static final ViewGroup.MarginLayoutParams defaultMarginParams;

    static {
        // Only the zero margins are ever read from this object. The MATCH_PARENT sizes are needed
        // by the constructor and play no part in the checks.
        defaultMarginParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        defaultMarginParams.setMargins(0, 0, 0, 0);
    }

    /**
     * Depth-first search that returns true as soon as a ViewGroup has a LayoutTransition reporting
     * isChangingLayout. A view that is not a ViewGroup always yields false.
     */
    public static boolean isAnyViewChangingLayout(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
            // Short-circuit if the current node is animating layout
            if (layoutTransition != null && layoutTransition.isChangingLayout()) {
                return true;
            }

            // Recursively check children
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (isAnyViewChangingLayout(child)) {
                    return true;
                }
            }
        }

        return false;
    }

    public LinearLayoutManager layoutManager;

    public ChildLayoutChecker(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * @return true if some child is changing layout while the children are not contiguous
     * or there is at most one child.
     */
    public boolean isLayoutStable() {
        // Example: three contiguous children, one of them animating, give false. A single
        // animating child gives true, because the count check holds even though that child alone
        // is contiguous.
        return (!hasContiguousChildren() || layoutManager.getChildCount() <= 1) && hasChangingChild();
    }

    /**
     * Builds a start and end pair for each child that includes its margins, orders the pairs by
     * start, and demands that each end equals the next start. Example: vertical children spanning
     * 0 to 100 and 100 to 250 with no margins meet at 100, and since 0 <= 0 and 250 >= 100 the
     * result is true. With no children the result is true.
     */
    public final boolean hasContiguousChildren() {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return true;
        }

        // Any orientation other than HORIZONTAL is measured along the vertical axis.
        boolean horizontal = layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
        int[][] positions = new int[childCount][2];
        for (int i = 0; i < childCount; ++i) {
            View view = layoutManager.getChildAt(i);
            if (view == null) {
                throw new IllegalStateException("null view contained in the view hierarchy");
            }

            ViewGroup.MarginLayoutParams marginParams =
                    view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                            ? (ViewGroup.MarginLayoutParams) view.getLayoutParams()
                            : defaultMarginParams;

            positions[i][0] = (horizontal ? view.getLeft() : view.getTop()) -
                    (horizontal ? marginParams.leftMargin : marginParams.topMargin);
            positions[i][1] = (horizontal ? view.getRight() : view.getBottom()) +
                    (horizontal ? marginParams.rightMargin : marginParams.bottomMargin);
        }
        Arrays.sort(positions, new Comparator<int[]>() {
            @Override
            public int compare(int[] pair1, int[] pair2) {
                return pair1[0] - pair2[0];
            }
        });
        for (int i = 1; i < childCount; ++i) {
            if (positions[i - 1][1] != positions[i][0]) {
                return false;
            }
        }

        // The padded extent of the child that starts first. The last child's end must reach at
        // least that far.
        int paddedSpanOfChildren = positions[0][1] - positions[0][0];
        return positions[0][0] <= 0 && positions[childCount - 1][1] >= paddedSpanOfChildren;
    }

    /**
     * Returns true if any child's subtree is running a layout transition, using the recursive
     * check above.
     */
    public final boolean hasChangingChild() {
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            if (isAnyViewChangingLayout(
                    layoutManager.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
