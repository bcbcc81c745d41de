/*
 * Stand-in for the HiAnalytics SDK's instance manager (not served): creates the one
 * DataCollector; collection counts as enabled once it exists.
 */
package unnamed;

public final class CollectorProvider {
    public static final CollectorProvider INSTANCE = new CollectorProvider();
    public DataCollector collector;

    public static CollectorProvider getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isEnabled() {
        return collector != null;
    }

    public synchronized DataCollector createCollector() {
        if (collector == null) {
            collector = new DataCollector();
        }
        return collector;
    }
}
