/*
 * Stand-in for HMS framework's hianalytics.HianalyticsBaseData (Huawei's SDK is not served here):
 * the key/value fields of one analytics record.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return data;
    }
}
