/*
 * Maps an exception to an integer error code by checking specific exception types in a fixed
 * order, then falling back to ExceptionCode.getErrorCodeFromException. ConnectionShutdownException
 * is checked first, and the four network exception types are matched only when
 * HttpModel.isEnabled(4) returns true.
 */
package unnamed;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.embedded.HttpModel;
import com.huawei.hms.network.exception.NetworkCanceledException;
import com.huawei.hms.network.exception.NetworkInternalException;
import com.huawei.hms.network.exception.NetworkTimeoutException;
import com.huawei.hms.network.exception.NetworkUnsupportedException;

public abstract class ErrorCodeUtil {

    public static int getErrorCode(Exception e) {
        // The check is wrapped because resolving ConnectionShutdownException can fail at run time
        // with a linkage error; that case is only logged, and mapping goes on to the later checks.
        try {
            if (e instanceof ConnectionShutdownException) {
                return 10000202;
            }
        } catch (NoClassDefFoundError | NoSuchMethodError error) {
            Logger.w("ErrorCodeUtil", "class connectionShutdownException is not found", error.getClass().getSimpleName());
        }

        if (HttpModel.isEnabled(4)) {
            if (e instanceof NetworkCanceledException) {
                return 10000100;
            }
            if (e instanceof NetworkTimeoutException) {
                return 10000101;
            }
            if (e instanceof NetworkUnsupportedException) {
                return 10000102;
            }
            if (e instanceof NetworkInternalException) {
                return 10000000;
            }
        }
        // Used for any exception not matched above, including the network types when the flag is
        // off.
        return ExceptionCode.getErrorCodeFromException(e);
    }
}
