package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.internal.DispatchedContinuation;

public abstract class ObjectFormatter {

    /**
     * Describes the given object. A DispatchedContinuation is rendered with its own toString;
     * any other object as "toString@identityHash", or as "className@identityHash"
     * when its toString fails.
     */
    public static final String describe(Continuation obj) {
        if (obj instanceof DispatchedContinuation) {
            return obj.toString();
        } else {
            Object result;
            try {
                // A toString that throws here is caught instead of escaping.
                result = Result.of(obj + "@" + getIdentityHash(obj));
            } catch (Throwable e) {
                result = Result.of(ResultKt.failure(e));
            }
            // If building the text failed, the class name is used instead, as in "Foo@1b6d3586".
            return (String) (Result.exceptionOrNull(result) != null
                    ? obj.getClass().getName() + "@" + getIdentityHash(obj)
                    : result);
        }
    }

    public static final String getSimpleClassName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static final String getIdentityHash(Object obj) {
        // Hex without zero padding, so the length varies.
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
