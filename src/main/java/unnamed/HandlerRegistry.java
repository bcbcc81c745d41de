/*
 * A static, process-wide map from a path prefix to a resolver that turns a request into a string.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class HandlerRegistry {
    /**
     * Registering the same prefix again replaces the earlier resolver; getHandlers returns this
     * live map, not a copy.
     */
    public static final Map<String, Resolver> handlers = new HashMap<String, Resolver>();

    public static Map<String, Resolver> getHandlers() {
        return handlers;
    }

    public static void registerHandler(String pathPrefix, Resolver resolver) {
        handlers.put(pathPrefix, resolver);
    }

    public interface Resolver {
        String resolve(ResolveRequest request);
    }
}
