/*
 * Stand-in for a request record of Network Kit's domain-relation model (not in the tree): host and
 * time of a request, and per host requested after it the time of the first such request and their
 * count.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class RelationRecord {
    public final String host;
    public final long time;
    public final Map<String, Map.Entry<Long, Integer>> relations = new HashMap<>();

    public RelationRecord(String host, long time) {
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
