/*
 * Stand-in for AGConnect's config reader interface (not served): a configured value by key, or
 * the default when there is none.
 */
package unnamed;

public interface ConfigDelegate {
    String getString(String key, String defaultValue);
}
