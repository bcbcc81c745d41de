/*
 * Holds the integer resource id of one array resource.
 */
package com.huawei.hms.network.core.api;

public final class R$array {
    public static int huawei_module_network_services = 2130903041;

    private R$array() {
    }
}
