package unnamed;

public final class LocalContextHolder {
    public final void setCurrent(LocalContext value) {
        current.set(value);
    }

    /**
     * A context is created and stored on the first call in each thread, and again after
     * clearCurrent.
     */
    public final LocalContext getCurrent() {
        ThreadLocal<LocalContext> threadLocal = current;
        LocalContext current = threadLocal.get();
        if (current == null) {
            current = LocalContextFactory.create();
            threadLocal.set(current);
        }
        return current;
    }

    public final void clearCurrent() {
        current.set(null);
    }

    public static final LocalContextHolder INSTANCE = new LocalContextHolder();
    /**
     * This field is static, so every holder shares the same per-thread value.
     */
    public static final ThreadLocal<LocalContext> current = new ThreadLocal<LocalContext>();
}
