/*
 * Closes streams and other Closeable handles, swallowing any IOException.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 关闭流的工具类
 */
public abstract class StreamUtils {

    /*
     * 关闭各种流及句柄
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // The IOException is logged with a fixed tag and message, without its details, and
                // is not rethrown.
                SecurityLog.logError("IOUtil", "closeSecure IOException");
            }
        }
    }

    public static void closeQuietly(InputStream inputStream) {
        // The cast selects the Closeable overload; without it the call would resolve to this
        // method and recurse until the stack overflows.
        closeQuietly((Closeable) inputStream);
    }

    public static void closeQuietly(OutputStream outputStream) {
        closeQuietly((Closeable) outputStream);
    }
}
