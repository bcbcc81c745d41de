/*
 * Static logging entry points that forward each call to one Logger2 held in a public static field,
 * set to a DefaultLogger when the class loads and replaceable for all callers at once.
 */
package unnamed;

public abstract class Log {
    public static Logger2 logger = new DefaultLogger();

    public static void logError(String messagePrefix, Throwable throwable) {
        logger.error(messagePrefix, throwable);
    }

    public static void logInfo(String message) {
        logger.info(message);
    }

    public static void logDebug(String message) {
        logger.debug(message);
    }

    public static void logWarning(String messagePrefix, Throwable throwable) {
        logger.warning(messagePrefix, throwable);
    }
}
