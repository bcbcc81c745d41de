/*
 * Stand-in for the HiAnalytics SDK's device-info base (not served): subclasses give the values,
 * build collects them into a DeviceRequest for the context's app.
 */
package unnamed;

import android.content.Context;

public abstract class DeviceInfoSource {

    public abstract String getSerial();

    public abstract String getVersion();

    public abstract int getFlags();

    public abstract String getDeviceName();

    public abstract String convert(String str);

    public DeviceRequest build(Context context) {
        return new DeviceRequest(context.getPackageName(), getSerial(), getVersion(), getFlags(), getDeviceName());
    }
}
