/*
 * Stand-in for the error codes of Network Kit's file manager (not in the tree), those the upload body
 * raises. The kit's numbering is not available; the numbers are this stand-in's own.
 */
package unnamed;

public final class ErrorCodes {
    private ErrorCodes() {
    }

    public enum ErrorCode {
        FILE_NO_EXIST(1),
        FILE_UPLOAD_NO_EXIST(2),
        TASK_UPLOAD_PARAMS_ERROR(3),
        TASK_UPLOAD_PARAMS_COMMON_ERROR(4),
        TASK_UPLOAD_INPUT_STREAM_ERROR(5);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
