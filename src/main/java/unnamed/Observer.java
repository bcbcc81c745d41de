package unnamed;

/**
 * Shim for the obfuscated AndroidX lifecycle Observer.
 *
 * @param <T> value type
 */
public interface Observer<T> extends androidx.lifecycle.Observer<T> {
}
