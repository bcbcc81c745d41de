package unnamed;

public final class InstanceFactory
extends EqualityBase {
    public static InstanceFactory create() {
        return new InstanceFactory();
    }

    /**
     * Delegates straight to the inherited set, with no added behavior.
     */
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }
}
