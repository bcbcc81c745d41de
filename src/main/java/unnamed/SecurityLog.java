/*
 * Info, error and debug logging methods whose bodies are empty, so every call here discards its
 * tag and message.
 */
package unnamed;

public abstract class SecurityLog {

    public static void logInfo(final String tag, final String message) {
    }

    public static void logError(final String errorTag, final String message) {
    }

    public static void logDebug(final String debugTag, final String message) {
    }
}
