/*
 * Stand-in for the call timeout of Network Kit's okio copy (okio.AsyncTimeout, renamed; the kit's
 * class is not in the tree): after enter, timedOut runs once the timeout elapses unless exit comes
 * first; exit tells whether it did. A timeout of 0 watches nothing.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TimeoutWatchdog {
    private static final ScheduledExecutorService WATCHDOG = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "Okio Watchdog");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private long timeoutNanos;
    private ScheduledFuture<?> pending;
    private boolean fired;

    public TimeoutWatchdog timeout(long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public final synchronized void enter() {
        if (pending != null) {
            throw new IllegalStateException("Unbalanced enter/exit");
        }
        fired = false;
        // Unlike okio's AsyncTimeout, which still schedules the watch when the timeout is 0 but a
        // deadline is set, this stub has no deadline, so a zero timeout always returns here
        // unwatched.
        if (timeoutNanos == 0) {
            return;
        }
        pending = WATCHDOG.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (TimeoutWatchdog.this) {
                    if (pending == null) {
                        return;
                    }
                    fired = true;
                }
                timedOut();
            }
        }, timeoutNanos, TimeUnit.NANOSECONDS);
    }

    /**
     * Stops watching; true if the timeout fired since enter.
     */
    public final synchronized boolean exit() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
        boolean result = fired;
        fired = false;
        return result;
    }

    /**
     * Runs on the watchdog thread when the timeout elapses.
     */
    protected void timedOut() {
    }
}
