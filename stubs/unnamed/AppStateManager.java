/*
 * Stand-in for the app-state singleton that the DrawListenerInstaller piece (origin unclear)
 * reports the first draw to; it records that the first draw has happened.
 */
package unnamed;

public final class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    public volatile boolean drawn;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void markDrawn() {
        drawn = true;
    }
}
