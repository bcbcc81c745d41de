/*
 * Wraps a possibly null Bundle so fragments can read their arguments without checking for null
 * first.
 */
package unnamed;

import android.os.Bundle;

/**
 * Null-safe reader of a fragment's arguments (the kit's obfuscated helper): a missing Bundle or
 * key gives null or 0.
 */
public class BundleArgs {
    private final Bundle bundle;

    public BundleArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getString(String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public int getInt(String key) {
        // Bundle.getInt also gives 0 for an absent key, so 0 means either no bundle or no key.
        return bundle == null ? 0 : bundle.getInt(key);
    }
}
