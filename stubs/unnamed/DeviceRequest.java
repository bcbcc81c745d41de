/*
 * Stand-in for the HiAnalytics SDK's device-info request (not served): the values a
 * DeviceInfoSource gives, for the app that built it.
 */
package unnamed;

public class DeviceRequest {
    public final String packageName;
    public final String serial;
    public final String version;
    public final int flags;
    public final String deviceName;

    public DeviceRequest(String packageName, String serial, String version, int flags, String deviceName) {
        this.packageName = packageName;
        this.serial = serial;
        this.version = version;
        this.flags = flags;
        this.deviceName = deviceName;
    }
}
