/*
 * Stand-in for the HiAnalytics SDK's per-tag settings (not served): the entries of one tag,
 * keyed by event type ("oper", "maint", ...).
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingGroup {
    public final Map<String, SettingEntry> entries = new ConcurrentHashMap<>();

    public SettingEntry getEntry(String type) {
        return type == null ? null : entries.get(type);
    }
}
