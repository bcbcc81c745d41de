package unnamed;

public abstract class ResultKt {
    // Bit 0 of the mask marks the context argument as omitted.
    public static Object wrapResult$default(Object state, ExecutionContext context, int mask, Object marker) {
        return wrapResult(state, (mask & 1) != 0 ? null : context);
    }

    /**
     * A success state is returned unchanged; only a failure is wrapped.
     */
    public static final Object wrapFailure(Object state, ResultCallback callback) {
        Throwable error = ResultValues.exceptionOrNull(state);
        return error != null ? new FailureResult(error, false, 2, null) : state;
    }

    /**
     * Success with a context becomes a ContextualResult; without one it stays unchanged. Failure
     * always becomes FailureResult, ignoring the context.
     */
    public static final Object wrapResult(Object state, ExecutionContext context) {
        Throwable error = ResultValues.exceptionOrNull(state);
        if (error == null) {
            if (context != null) {
                state = new ContextualResult(state, context);
            }
        } else {
            state = new FailureResult(error, false, 2, null);
        }
        return state;
    }
}
