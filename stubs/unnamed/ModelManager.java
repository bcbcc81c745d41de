/*
 * Stand-in for Network Kit's AI model registry (not in the tree): models by name.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelManager {
    private static final ModelManager INSTANCE = new ModelManager();

    private final Map<String, ModelEntry> models = new ConcurrentHashMap<>();

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public void registerModel(String name, ModelEntry model) {
        models.put(name, model);
    }

    /**
     * Null when no model has that name.
     */
    public ModelEntry getModel(String name) {
        return models.get(name);
    }
}
