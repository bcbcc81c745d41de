/*
 * Stand-in for a model of Network Kit's AI module (not in the tree): its loaded data and weights,
 * and the entries saved to it. The kit's model loader and storage are not in this build; data and
 * weights are null until set, and saved entries are kept in memory.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelEntry {
    public Object data;
    public Object weights;
    public final Map<Object, Object> saved = new ConcurrentHashMap<>();

    public Object getData() {
        return data;
    }

    public Object getWeights() {
        return weights;
    }

    public void save(Map<?, ?> entries) {
        saved.putAll(entries);
    }
}
