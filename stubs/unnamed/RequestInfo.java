/*
 * Stand-in for what Network Kit's AI models learn of a starting request (not in the tree): its host
 * and start time in milliseconds.
 */
package unnamed;

public class RequestInfo {
    public final String host;
    public final long time;

    public RequestInfo(String host, long time) {
        this.host = host;
        this.time = time;
    }

    public String getHost() {
        return host;
    }

    public long getTime() {
        return time;
    }
}
