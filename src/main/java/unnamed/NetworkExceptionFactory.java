package unnamed;

import com.huawei.hms.network.exception.NetworkCanceledExceptionImpl;
import com.huawei.hms.network.exception.NetworkInternalExceptionImpl;
import com.huawei.hms.network.exception.NetworkTimeoutExceptionImpl;
import com.huawei.hms.network.exception.NetworkUnsupportedExceptionImpl;

import java.io.IOException;

/**
 * 网络异常工厂类
 */
public abstract class NetworkExceptionFactory {

    /**
     * 不支持异常
     *
     * @param detailMessage 详细信息
     * @return 异常对象
     */
    public static IOException createUnsupportedException(String detailMessage) {
        // The HMS-specific subtype is returned only when ApiLevel.isEnabled(4) is true. Otherwise callers
        // get a plain IOException with the same message, so catch IOException rather than relying
        // on the subtype.
        if (com.huawei.hms.network.embedded.ApiLevel.isEnabled(4)) {
            return new NetworkUnsupportedExceptionImpl(detailMessage);
        }
        return new IOException(detailMessage);
    }

    /**
     * 执行超时异常
     *
     * @param detailMessage 详细信息
     * @param cause         异常原因
     * @return 异常对象
     */
    public static IOException createTimeoutException(String detailMessage, Throwable cause) {
        // This uses the same gate as the other factory methods, and the fallback IOException keeps
        // both the message and the cause.
        if (com.huawei.hms.network.embedded.ApiLevel.isEnabled(4)) {
            return new NetworkTimeoutExceptionImpl(detailMessage, cause);
        }
        return new IOException(detailMessage, cause);
    }

    /**
     * 请求取消异常
     *
     * @param detailMessage 详细信息
     * @return 异常对象
     */
    public static IOException createCanceledException(String detailMessage) {
        if (com.huawei.hms.network.embedded.ApiLevel.isEnabled(4)) {
            return new NetworkCanceledExceptionImpl(detailMessage);
        }
        return new IOException(detailMessage);
    }

    /**
     * 网络内部异常
     *
     * @param detailMessage 详细信息
     * @param cause         异常原因
     * @return 异常对象
     */
    public static IOException createInternalException(String detailMessage, Throwable cause) {
        if (com.huawei.hms.network.embedded.ApiLevel.isEnabled(4)) {
            return new NetworkInternalExceptionImpl(detailMessage, cause);
        }
        return new IOException(detailMessage, cause);
    }

}
