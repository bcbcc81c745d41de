/*
 * Holds an app name and a concurrent map of service holders keyed by service name.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationBean {
    public final Map<String, ServiceHolder> services = new ConcurrentHashMap<>(16);
    public String appName;

    public void registerService(String serviceName, ServiceHolder holder) {
        // An empty name or a null holder is silently ignored, which also keeps nulls out of the
        // ConcurrentHashMap; registering a name again replaces the earlier holder.
        if (TextUtils.isEmpty(serviceName) || holder == null) {
            return;
        }

        services.put(serviceName, holder);
    }

    public void onIdleTimeout(long maxIdleTimeMillis) {

    }

    public ServiceHolder getService(String serviceName) {
        // An empty or null name logs a warning and returns null, the same result as an unknown
        // name.
        if (TextUtils.isEmpty(serviceName)) {
            Logger.w("ApplicationBean", "In getServing(String serviceName), the serviceName is Empty or null");
            return null;
        } else {
            return services.get(serviceName);
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String str) {
        appName = str;
    }
}
