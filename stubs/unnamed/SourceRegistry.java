/*
 * Stand-in for Network Kit's registry of DNS record sources (not in the tree): the name of each
 * source number. Sources without a registered name are shown by number.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SourceRegistry {
    private static final SourceRegistry INSTANCE = new SourceRegistry();

    private final Map<Integer, String> names = new ConcurrentHashMap<>();

    private SourceRegistry() {
    }

    public static SourceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int source, String name) {
        names.put(source, name);
    }

    public String nameOf(int source) {
        String name = names.get(source);
        return name != null ? name : String.valueOf(source);
    }
}
