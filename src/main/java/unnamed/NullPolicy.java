/*
 * A Glide transition that never animates: transition always returns false, and the factory returns
 * one shared instance whatever the data source or flag.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NullPolicy implements Transition {
    public static final NullPolicy INSTANCE = new NullPolicy();
    public static final TransitionFactory FACTORY = new NullPolicy.NullFactory();

    public static TransitionFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean transition(Object obj, Transition.ViewAdapter matchContext) {
        // False tells the caller the transition did not set the resource, so the target applies it
        // itself.
        return false;
    }

    public static class NullFactory implements TransitionFactory {
        @Override
        public Transition build(DataSource dataSource, boolean flag) {
            return NullPolicy.INSTANCE;
        }
    }
}
