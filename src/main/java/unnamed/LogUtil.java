package unnamed;

import android.util.Log;

/**
 * Static front for one shared LogDelegate. The field is public and replaceable, and if it is null
 * every call throws NullPointerException.
 */
public abstract class LogUtil {

    public static LogDelegate logger;

    public static boolean isErrorEnabled() {
        return logger.isLoggable(Log.ERROR);
    }

    public static void error(String tag, String format) {
        if (isErrorEnabled() && tag != null && format != null) {
            logger.log(Log.ERROR, tag, format);
        }
    }

    public static boolean isWarnEnabled() {
        return logger.isLoggable(Log.WARN);
    }

    public static void warnIfEnabled(String tag, String format) {
        if (isWarnEnabled() && tag != null && format != null) {
            logger.log(Log.WARN, tag, format);
        }
    }

    /**
     * warn and info skip the level check that the IfEnabled variants make. A null tag or message
     * is dropped silently.
     */
    public static void warn(String str, String str2) {
        if (str != null && str2 != null) {
            logger.log(Log.WARN, str, str2);
        }
    }

    public static boolean isDebugEnabled() {
        return logger.isLoggable(Log.DEBUG);
    }

    public static void debug(String tag, String format) {
        if (isDebugEnabled() && tag != null && format != null) {
            logger.log(Log.DEBUG, tag, format);
        }
    }

    public static boolean isInfoEnabled() {
        return logger.isLoggable(Log.INFO);
    }

    public static void infoIfEnabled(String tag, String format) {
        if (isInfoEnabled() && tag != null && format != null) {
            logger.log(Log.INFO, tag, format);
        }
    }

    public static void info(String str, String str2) {
        if (str != null && str2 != null) {
            logger.log(Log.INFO, str, str2);
        }
    }
    
    public static void infoFormatIfEnabled(String str, String format, Object... objArr) {
        if (isInfoEnabled() && str != null && format != null) {
            // Formatting happens only after the check, so a disabled level costs no formatting.
            String format2 = String.format(format, objArr);
            logger.log(Log.INFO, str, format2);
        }
    }
    
    public static void infoFormat(String str, String format, Object... objArr) {
        // Formats before any check, so a null format throws here. Formatting also runs even when
        // the level is disabled.
        info(str, String.format(format, objArr));
    }

    static {
        logger = new LogDelegate();
    }
}
