/*
 * Stand-in for Network Kit's AI policy registry (not in the tree): policies by name.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PolicyManager {
    private static final PolicyManager INSTANCE = new PolicyManager();

    public final Map<String, ConnectTimeoutPolicy> policies = new ConcurrentHashMap<>();

    private PolicyManager() {
    }

    public static PolicyManager getInstance() {
        return INSTANCE;
    }

    public void registerPolicy(String name, ConnectTimeoutPolicy policy) {
        policies.put(name, policy);
    }
}
