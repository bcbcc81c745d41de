/*
 * Item source whose createAnimation builds an IntegerKeyframeAnimation directly from the inherited
 * items list.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;

import java.util.List;

public class SampleListAdapter extends BaseItemSource {

  public SampleListAdapter(List items) {
    super(items);
  }

  @Override
  public BaseKeyframeAnimation createAnimation() {
    return new IntegerKeyframeAnimation(items);
  }
}
