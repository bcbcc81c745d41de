/*
 * Stand-in for a prefetch record of Network Kit's domain-relation model (not in the tree): host and
 * time of a preconnect, and whether a request to that host followed.
 */
package unnamed;

public class PrefetchRecord {
    public final String host;
    public final long time;
    public boolean connected;

    public PrefetchRecord(String host, long time, boolean connected) {
        this.host = host;
        this.time = time;
        this.connected = connected;
    }

    public String getHost() {
        return host;
    }

    public long getTime() {
        return time;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
