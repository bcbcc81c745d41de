/*
 * Stand-in for Network Kit's AI statistics reporter (not in the tree). There is no analytics service
 * in this build: the figures are passed to the log.
 */
package unnamed;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;

public final class StatsReporter {
    private StatsReporter() {
    }

    public static void report(Map<String, String> stats) {
        Logger.i("StatsReporter", stats);
    }
}
