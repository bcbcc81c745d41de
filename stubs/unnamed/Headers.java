/*
 * Stand-in for the unchecked exception of Network Kit's file manager (its FileManagerException,
 * named Headers in this tree; not in the tree): a failure with its error code.
 */
package unnamed;

public class Headers extends RuntimeException {
    public final int code;

    public Headers(int code, String message) {
        super(message);
        this.code = code;
    }

    public Headers(ErrorCodes.ErrorCode errorCode, String message) {
        this(errorCode.getCode(), message);
    }

    public Headers(ErrorCodes.ErrorCode errorCode) {
        this(errorCode.getCode(), errorCode.name());
    }
}
