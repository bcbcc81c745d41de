/*
 * Static logging front end that forwards tag and text pairs to one shared LogDelegate, built in
 * the static initializer. Most methods first ask the delegate whether the level is loggable, but
 * warn, info and infoFormat skip that check. A null tag or text is dropped silently.
 */
package unnamed;

import android.util.Log;

public abstract class LogUtil {

    /**
     * Public and mutable, so assigning another delegate redirects every later call; the is*Enabled
     * methods use it with no null check.
     */
    public static LogDelegate logger;

    public static boolean isErrorEnabled() {
        return logger.isLoggable(Log.ERROR);
    }

    public static void error(String tag, String message) {
        if (isErrorEnabled() && tag != null && message != null) {
            logger.log(Log.ERROR, tag, message);
        }
    }

    public static boolean isWarnEnabled() {
        return logger.isLoggable(Log.WARN);
    }

    public static void warnIfEnabled(String tag, String message) {
        if (isWarnEnabled() && tag != null && message != null) {
            logger.log(Log.WARN, tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (tag != null && message != null) {
            logger.log(Log.WARN, tag, message);
        }
    }

    public static boolean isDebugEnabled() {
        return logger.isLoggable(Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        if (isDebugEnabled() && tag != null && message != null) {
            logger.log(Log.DEBUG, tag, message);
        }
    }

    public static boolean isInfoEnabled() {
        return logger.isLoggable(Log.INFO);
    }

    public static void infoIfEnabled(String tag, String message) {
        if (isInfoEnabled() && tag != null && message != null) {
            logger.log(Log.INFO, tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (tag != null && message != null) {
            logger.log(Log.INFO, tag, message);
        }
    }
    
    public static void infoFormatIfEnabled(String tag, String format, Object... objArr) {
        if (isInfoEnabled() && tag != null && format != null) {
            // Formatting runs only after the level and null checks pass, so disabled info logging
            // does no String.format work.
            String format2 = String.format(format, objArr);
            logger.log(Log.INFO, tag, format2);
        }
    }
    
    public static void infoFormat(String tag, String format, Object... objArr) {
        // Formats before any check, so a null format makes String.format throw
        // NullPointerException instead of being dropped.
        info(tag, String.format(format, objArr));
    }

    static {
        logger = new LogDelegate();
    }
}
