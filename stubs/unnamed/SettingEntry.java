/*
 * Stand-in for the HiAnalytics SDK's settings of one tag and event type (not served): a plain
 * holder of the values SettingsAccessor and DeviceIdentifiers read; setValue(long) stores the
 * long value.
 */
package unnamed;

import java.util.Map;

public class SettingEntry {
    public String value;
    public boolean booleanValue;
    public int maxCount;
    public int retries;
    public Map map;
    public long longValue;
    public String displayName;
    public String description;
    public String hint;
    public boolean flag;
    public boolean enabled;
    public String title;
    public String label;
    public String owner;
    public boolean idAccessAllowed;
    public String serial;
    public String version;
    public String deviceName;
    public boolean highFlag;
    public boolean middleFlag;
    public boolean lowFlag;

    public String getValue() {
        return value;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getRetries() {
        return retries;
    }

    public Map getMap() {
        return map;
    }

    public void setValue(long value) {
        longValue = value;
    }

    public long getLongValue() {
        return longValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getHint() {
        return hint;
    }

    public boolean getFlag() {
        return flag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isIdAccessAllowed() {
        return idAccessAllowed;
    }

    public String getSerial() {
        return serial;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isHighFlagSet() {
        return highFlag;
    }

    public boolean isMiddleFlagSet() {
        return middleFlag;
    }

    public boolean isLowFlagSet() {
        return lowFlag;
    }
}
