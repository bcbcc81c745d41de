/*
 * Stand-in for the HiAnalytics SDK's log adapter behind LogUtil (not served): levels are the
 * android.util.Log priorities; messages at or above minLevel go to the Android log.
 */
package unnamed;

public class LogDelegate {
    public int minLevel = android.util.Log.INFO;

    public boolean isLoggable(int level) {
        return level >= minLevel;
    }

    public void log(int level, String tag, String message) {
        android.util.Log.println(level, tag, message);
    }
}
