/*
 * Stand-in for the HiAnalytics SDK's settings registry (not served): the per-tag setting groups,
 * the global settings and the cached ids, held in memory.
 */
package unnamed;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsRegistry {
    public static final SettingsRegistry INSTANCE = new SettingsRegistry();
    public final Map<String, SettingGroup> groups = new ConcurrentHashMap<>();
    public final GlobalSettings settings = new GlobalSettings();
    public final IdSettings idSettings = new IdSettings();

    public static SettingsRegistry getInstance() {
        return INSTANCE;
    }

    public SettingGroup getGroup(String tag) {
        return tag == null ? null : groups.get(tag);
    }

    public GlobalSettings getSettings() {
        return settings;
    }

    public IdSettings getIdSettings() {
        return idSettings;
    }

    public Set<String> getAllKeys() {
        return groups.keySet();
    }
}
