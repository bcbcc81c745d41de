/*
 * Stand-in for XPopup's animator.PopupAnimator (com.github.li-xiaojun:XPopup, not served here), as
 * the BackgroundColorAnimator piece (ShadowBgAnimator) extends it: the animated view and the three
 * steps it overrides (set the start state, animate in, animate out).
 */
package unnamed;

import android.view.View;

public abstract class ViewTarget {
    public View view;

    public ViewTarget() {
    }

    public ViewTarget(View view) {
        this.view = view;
    }

    public abstract void applyColor();

    public abstract void animateToTarget();

    public abstract void animateToCurrent();
}
