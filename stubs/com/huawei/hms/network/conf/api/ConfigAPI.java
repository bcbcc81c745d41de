/*
 * Stand-in for HMS Network Kit's conf.api.ConfigAPI (Huawei's SDK is not served here): the kit's
 * remote settings by key. Nothing is fetched in this build; values are those put into values.
 */
package com.huawei.hms.network.conf.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigAPI {
    public static final Map<String, Object> values = new ConcurrentHashMap<>();

    private ConfigAPI() {
    }

    /**
     * Null when the key has no value.
     */
    public static Object getValue(String key) {
        return values.get(key);
    }
}
