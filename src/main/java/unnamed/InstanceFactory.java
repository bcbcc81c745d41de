/*
 * A future completed from outside: set is widened to public and returns false once the future is
 * already done.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public final class InstanceFactory
extends AbstractFuture {
    public static InstanceFactory create() {
        return new InstanceFactory();
    }

    @Override
    public boolean set(Object value) {
        return super.set(value);
    }
}
