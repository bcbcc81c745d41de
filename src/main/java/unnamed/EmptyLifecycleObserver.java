package unnamed;

/**
 * Observer that ignores start, stop and destroy; every callback does nothing.
 */
public class EmptyLifecycleObserver implements LifecycleObserver {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
