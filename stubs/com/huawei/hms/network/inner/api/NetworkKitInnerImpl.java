/*
 * Stand-in for HMS Network Kit's inner.api.NetworkKitInnerImpl (Huawei's SDK is not served here):
 * the registry of the kit's services. The kit's own loader is not in this build; services are
 * added with register.
 */
package com.huawei.hms.network.inner.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkKitInnerImpl {
    private static final NetworkKitInnerImpl INSTANCE = new NetworkKitInnerImpl();

    private final List<NetworkService> services = new CopyOnWriteArrayList<>();

    private NetworkKitInnerImpl() {
    }

    public static NetworkKitInnerImpl getInstance() {
        return INSTANCE;
    }

    public void register(NetworkService service) {
        services.add(service);
    }

    public List<NetworkService> getAll() {
        return services;
    }
}
