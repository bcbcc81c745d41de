package unnamed;

/**
 * Matcher that rejects every object; one shared instance serves all callers.
 */
public class NullPolicy implements Matcher {
    public static final NullPolicy INSTANCE = new NullPolicy();
    public static final MatcherFactory FACTORY = new NullPolicy.NullFactory();

    public static MatcherFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean matches(Object obj, Matcher.MatchContext matchContext) {
        return false;
    }

    public static class NullFactory implements MatcherFactory {
        @Override
        public Matcher create(DataSource2 dataSource, boolean flag) {
            // Ignores both arguments and returns the shared instance.
            return NullPolicy.INSTANCE;
        }
    }
}
