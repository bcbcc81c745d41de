/*
 * Stand-in for the address of Network Kit's OkHttp fork (okhttp3.Address with the fork's path; the
 * fork's class is not in the tree): host, port and path a request goes to.
 */
package unnamed;

public final class Address {
    private final String host;
    private final int port;
    private final String path;

    public Address(String host, int port, String path) {
        this.host = host;
        this.port = port;
        this.path = path;
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public String path() {
        return path;
    }
}
