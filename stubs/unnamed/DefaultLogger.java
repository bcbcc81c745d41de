/*
 * Stand-in for the logger the Log piece (origin unclear) starts with: it writes to the Android log.
 */
package unnamed;

public class DefaultLogger implements Logger2 {
    private static final String TAG = "Log";

    @Override
    public void error(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
    }

    @Override
    public void info(String message) {
        android.util.Log.i(TAG, message);
    }

    @Override
    public void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    @Override
    public void warning(String message, Throwable throwable) {
        android.util.Log.w(TAG, message, throwable);
    }
}
