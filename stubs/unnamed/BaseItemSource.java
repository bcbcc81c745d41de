/*
 * Stand-in for Lottie's BaseAnimatableValue (com.airbnb.lottie.model.animatable), which is
 * package-private and so can't be extended from here. It keeps the keyframe list that the
 * AudioListSource, SampleListAdapter and SampleGridAdapter pieces read as `items`, and declares
 * the createAnimation they override.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

public abstract class BaseItemSource<T> {
    public final List<T> items;

    public BaseItemSource(List<T> items) {
        this.items = items;
    }

    public abstract BaseKeyframeAnimation createAnimation();
}
