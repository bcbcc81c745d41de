package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Animatable float value backed by a fixed list of Float keyframes.
 */
public class AudioListSource extends BaseItemSource<Keyframe<Float>> {
    public AudioListSource(List<Keyframe<Float>> source) {
        super(source);
    }

    @Override
    public BaseKeyframeAnimation createAnimation() {
        // Wraps the keyframes held by the base class in a FloatKeyframeAnimation.
        return new FloatKeyframeAnimation(items);
    }
}
