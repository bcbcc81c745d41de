/*
 * Supplies a list of items and builds one animation object for them.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

public interface ClipProvider {
  BaseKeyframeAnimation createViewItem();

  List getItems();

  boolean isEmpty();
}
