/*
 * Wraps an insertion-ordered LinkedHashMap, giving out the same instance through the public field
 * and getEntries.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EntryMap extends MapHolderBase {
    public final Map entries = new LinkedHashMap();

    public EntryMap() {
    }

    public final Map getEntries() {
        return this.entries;
    }
}
