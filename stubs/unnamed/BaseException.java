/*
 * Stand-in for the base exception of the ConfigException piece (origin unclear), with the two
 * constructors it calls.
 */
package unnamed;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
