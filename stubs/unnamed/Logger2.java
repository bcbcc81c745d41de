/*
 * Stand-in for the logger behind the Log piece (origin unclear): the four calls Log forwards.
 * The static tag loggers beside them are those the HMS file-manager pieces (UploadRequestBody,
 * TaskDownloader) call, passed through to android.util.Log.
 */
package unnamed;

public interface Logger2 {
    void error(String message, Throwable throwable);

    void info(String message);

    void debug(String message);

    void warning(String message, Throwable throwable);

    static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    static void notice(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    static void warn(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    static void error(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
