package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers that create and throw the {@code Failure} values of {@link Result}.
 */
public abstract class ResultKt {
    /**
     * Success values pass through unchanged; the stored exception is rethrown as is, even if
     * checked.
     */
    public static final void throwOnFailure(Object obj) {
        if (obj instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure) obj).exception);
        }
    }

    public static final Object failure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        return new Result.Failure(th);
    }

    // Rethrows any throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable itself is thrown.
        throw (T) thrown;
    }
}
