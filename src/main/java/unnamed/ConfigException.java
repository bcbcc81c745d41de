/*
 * Configuration error exception that passes its message, and optionally an underlying cause, to
 * the base exception.
 */
package unnamed;

public class ConfigException extends BaseException {
    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
