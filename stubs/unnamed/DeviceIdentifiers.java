/*
 * Stand-in for the HiAnalytics SDK's device-id settings lookup (not served). Every call takes the
 * pair of strings IdentityManager passes, reads them as the (tag, type) pair SettingsAccessor
 * takes, and answers from the SettingEntry found for it; with no entry, id access is refused, the
 * texts are empty and the flags are off.
 */
package unnamed;

public final class DeviceIdentifiers {

    public static boolean isIdAccessAllowed(String tag, String type) {
        SettingEntry entry = SettingsAccessor.findEntry(tag, type);
        return entry != null && entry.isIdAccessAllowed();
    }

    public static String getSerial(String tag, String type) {
        SettingEntry entry = SettingsAccessor.findEntry(tag, type);
        return entry != null ? entry.getSerial() : "";
    }

    public static String getVersion(String tag, String type) {
        SettingEntry entry = SettingsAccessor.findEntry(tag, type);
        return entry != null ? entry.getVersion() : "";
    }

    public static String getDeviceName(String tag, String type) {
        SettingEntry entry = SettingsAccessor.findEntry(tag, type);
        return entry != null ? entry.getDeviceName() : "";
    }

    public static boolean isHighFlagSet(String tag, String type) {
        SettingEntry entry = SettingsAccessor.findEntry(tag, type);
        return entry != null && entry.isHighFlagSet();
    }

    public static boolean isMiddleFlagSet(String tag, String type) {
        SettingEntry entry = SettingsAccessor.findEntry(tag, type);
        return entry != null && entry.isMiddleFlagSet();
    }

    public static boolean isLowFlagSet(String tag, String type) {
        SettingEntry entry = SettingsAccessor.findEntry(tag, type);
        return entry != null && entry.isLowFlagSet();
    }
}
