/*
 * Item source whose createAnimation wraps the inherited items list in a SampleGridViewHolder.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

public class SampleGridAdapter extends BaseItemSource {

  public SampleGridAdapter(List items) {
    super(items);
  }

  @Override
  public BaseKeyframeAnimation createAnimation() {
    return new SampleGridViewHolder(items);
  }
}
