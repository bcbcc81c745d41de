/*
 * Turns a Result-style state into the form a coroutine continuation stores. Failures become
 * CompletedExceptionally; successes pass through unchanged or are wrapped with a context function
 * in ContextualResult.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CompletedExceptionally;

public abstract class CompletionStateKt {
    // Bit 0 of the mask marks the context argument as omitted.
    public static Object wrapResult$default(Object state, Function1<? super Throwable, Unit> context, int mask, Object marker) {
        // With mask 1 this calls wrapResult(state, null), so a success comes back unchanged; with
        // mask 0 the context is passed on. The marker is not read.
        return wrapResult(state, (mask & 1) != 0 ? null : context);
    }

    /**
     * A success state is returned unchanged; only a failure is wrapped.
     */
    public static final Object wrapFailure(Object state, ResultCallback callback) {
        Throwable error = Result.exceptionOrNull(state);
        // The false argument leaves the exception's handled flag unset.
        return error != null ? new CompletedExceptionally(error, false) : state;
    }

    /**
     * Success with a context becomes a ContextualResult; without one it stays unchanged. Failure
     * always becomes CompletedExceptionally, ignoring the context.
     */
    public static final Object wrapResult(Object state, Function1<? super Throwable, Unit> context) {
        Throwable error = Result.exceptionOrNull(state);
        if (error == null) {
            if (context != null) {
                state = new ContextualResult(state, context);
            }
        } else {
            state = new CompletedExceptionally(error, false);
        }
        return state;
    }
}
