/*
 * Stand-in for the HiAnalytics SDK's collection switch (not served): whether data may be
 * recorded and flushed. Allowed unless the host turns it off.
 */
package unnamed;

public final class CollectionPolicy {
    public static final CollectionPolicy INSTANCE = new CollectionPolicy();
    public volatile boolean allowed = true;

    public static CollectionPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
