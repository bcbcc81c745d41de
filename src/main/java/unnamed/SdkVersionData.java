/*
 * Analytics record that carries a fixed sdk_version entry, set when each instance is constructed.
 */
package unnamed;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class SdkVersionData extends HianalyticsBaseData {
    public SdkVersionData() {
        put("sdk_version", "6.0.11.300");
    }
}
