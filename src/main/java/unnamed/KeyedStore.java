/*
 * Holds one public, unsynchronized hash map that callers read and write directly.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class KeyedStore {
    public final Map entries = new HashMap();
}
