/*
 * Reports the fully drawn state once no pending count remains, then runs and empties the
 * registered callbacks. The shown reads and writes of scheduled, pendingCount, reported and
 * callbacks all happen while holding lock, and reportRunnable just calls reportIfIdle on this
 * instance.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** FullyDrawn 报告器。 */
public final class FullyDrawnReporter {

  public final Executor executor;

  public final Function0 reportFullyDrawn;

  public final Object lock = new Object();

  public final List<Function0> callbacks = new ArrayList<>();

  public final Runnable reportRunnable = () -> reportIfIdle(this);

  public int pendingCount;

  public boolean scheduled;

  public boolean reported;

  public FullyDrawnReporter(final Executor executor, final Function0 reportFullyDrawn) {
    this.executor = executor;
    this.reportFullyDrawn = reportFullyDrawn;
  }

  public static void reportIfIdle(final FullyDrawnReporter reporter) {
    synchronized (reporter.lock) {
      reporter.scheduled = false;
      // The reported flag, set by invokeCallbacks, makes any later run of this check a no-op.
      if (reporter.pendingCount == 0 && !reporter.reported) {
        reporter.reportFullyDrawn.invoke();
        // Java monitors are reentrant, so invokeCallbacks can take lock again while it is held
        // here.
        reporter.invokeCallbacks();
      }
    }
  }

  public boolean isReported() {
    synchronized (lock) {
      return reported;
    }
  }

  public void invokeCallbacks() {
    synchronized (lock) {
      reported = true;
      for (Function0 callback : callbacks) {
        callback.invoke();
      }
      callbacks.clear();
    }
  }
}
