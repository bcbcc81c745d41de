/*
 * Stand-in for the file manager's small helpers of Network Kit (not in the tree): empty checks,
 * quiet closing and a number check for settings.
 */
package unnamed;

import java.io.Closeable;
import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void closeQuietly(Closeable closeable) {
        StreamUtils.closeQuietly(closeable);
    }

    /**
     * Returns value, or throws IllegalArgumentException naming the setting when value is negative
     * (if notNegative) or zero (if notZero).
     */
    public static int checkNumber(String name, int value, boolean notNegative, boolean notZero) {
        if (notNegative && value < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        if (notZero && value == 0) {
            throw new IllegalArgumentException(name + " == 0");
        }
        return value;
    }
}
