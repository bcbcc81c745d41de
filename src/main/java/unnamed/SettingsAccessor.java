/*
 * Reads a SettingEntry looked up by group key and entry name from the SettingsRegistry singleton,
 * and returns one field of it. Each getter returns a fixed fallback when the group or the entry is
 * missing: an empty string for text, true for getBoolean and getFlag, false for getEnabled, 10, 7
 * and 0 for getMaxCount, getRetryCount and getLongValue, and null for getSettingMap. setLongValue
 * does nothing when no entry exists. The entry name "alltype" selects the "oper" entry, or "maint"
 * when "oper" is absent.
 */
package unnamed;

import java.util.Map;

/**
 * 访问设置
 */
public abstract class SettingsAccessor {

    /**
     * key names the group and path the entry, both passed on to findEntry.
     */
    public static String getString(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getValue();
        } else {
            return "";
        }
    }

    public static boolean getBoolean(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getBooleanValue();
        } else {
            // A missing entry reads as true, so callers cannot tell it from an entry that is set
            // to true.
            return true;
        }
    }

    public static int getMaxCount(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getMaxCount();
        } else {
            return 10;
        }
    }

    public static int getRetryCount(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getRetries();
        } else {
            return 7;
        }
    }

    public static Map getSettingMap(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getMap();
        } else {
            // Unlike the other getters this fallback is null, so callers must check for it.
            return null;
        }
    }

    public static void setLongValue(String key, String path, long value) {
        SettingEntry entry = findEntry(key, path);
        // Without an entry the write is dropped and no entry is created.
        if (entry != null) {
            entry.setValue(value);
        }
    }

    public static String getDisplayName(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getDisplayName();
        } else {
            return "";
        }
    }

    public static SettingEntry findEntry(String group, String entry) {
        // A missing group yields null, which each caller turns into its own fallback.
        SettingGroup settings = SettingsRegistry.getInstance().getGroup(group);
        if (settings != null) {
            // For "alltype", "oper" wins when present; otherwise "maint" is returned, which may
            // itself be null.
            if ("alltype".equals(entry)) {
                SettingEntry e = settings.getEntry("oper");
                if (e == null) {
                    return settings.getEntry("maint");
                }
                return e;
            }
            return settings.getEntry(entry);
        }
        return null;
    }

    public static String getDescription(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getDescription();
        } else {
            return "";
        }
    }

    public static String getHint(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getHint();
        } else {
            return "";
        }
    }

    public static boolean getFlag(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getFlag();
        } else {
            // Like getBoolean, a missing entry counts as true.
            return true;
        }
    }

    public static long getLongValue(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getLongValue();
        } else {
            return 0;
        }
    }

    public static boolean getEnabled(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.isEnabled();
        } else {
            // Unlike getFlag and getBoolean, a missing entry counts as false.
            return false;
        }
    }

    public static String getTitle(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getTitle();
        } else {
            return "";
        }
    }

    public static String getLabel(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getLabel();
        } else {
            return "";
        }
    }

    public static String getOwner(String key, String path) {
        SettingEntry entry = findEntry(key, path);
        if (entry != null) {
            return entry.getOwner();
        } else {
            return "";
        }
    }

}
