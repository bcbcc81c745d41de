package unnamed;

/**
 * A callback receiving an int value.
 */
public interface IntCallback {
    /**
     * Handles the event supplying the int {@code value}.
     */
    void onValue(int value);
}
