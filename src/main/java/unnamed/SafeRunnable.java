/*
 * Wraps a Runnable so that any Throwable it throws, Errors included, is logged and reported as a
 * crash event instead of reaching the running thread.
 */
package unnamed;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;

public class SafeRunnable implements Runnable {
  public Runnable runnable;

  public SafeRunnable(Runnable runnable) {
    this.runnable = runnable;
  }

  public void reportCrash(Throwable ex) {
    HianalyticsHelper.getInstance().reportException(ex, "crash");
  }

  @Override
  public void run() {
    try {
      runnable.run();
    } catch (Throwable e) {
      Logger.e("ai", "train task exception!", e);
      reportCrash(e);
    }
  }
}
