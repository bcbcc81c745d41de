/*
 * Keeps one coroutines EventLoop per thread in a static ThreadLocal, reached through the singleton
 * INSTANCE. On a thread's first use, getCurrent creates a loop and stores it. clearCurrent removes
 * it, so the next getCurrent on that thread creates a new loop.
 */
package unnamed;

import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.EventLoopKt;

public final class LocalContextHolder {
    public final void setCurrent(EventLoop value) {
        current.set(value);
    }

    public final EventLoop getCurrent() {
        ThreadLocal<EventLoop> threadLocal = current;
        EventLoop current = threadLocal.get();
        if (current == null) {
            current = EventLoopKt.createEventLoop();
            threadLocal.set(current);
        }
        return current;
    }

    public final void clearCurrent() {
        current.set(null);
    }

    public static final LocalContextHolder INSTANCE = new LocalContextHolder();
    /**
     * Static and shared by every instance, yet each thread sees only its own value.
     */
    public static final ThreadLocal<EventLoop> current = new ThreadLocal<EventLoop>();
}
