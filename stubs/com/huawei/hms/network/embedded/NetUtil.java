/*
 * Stand-in for the Network Kit helper that builds the Host header (OkHttp's Util.hostHeader, renamed;
 * the kit's class is not in the tree).
 */
package com.huawei.hms.network.embedded;

import java.net.URL;

public final class NetUtil {
    private NetUtil() {
    }

    /**
     * The url's host, followed by ":port" when the port is not the scheme's default or when
     * includeDefaultPort is set.
     */
    public static String hostHeader(URL url, boolean includeDefaultPort) {
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        if (includeDefaultPort || port != url.getDefaultPort()) {
            return url.getHost() + ":" + port;
        }
        return url.getHost();
    }
}
