/*
 * Stand-in for Network Kit's DNS result (not in the tree): a host and the addresses found for it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DnsResult {
    public final String host;
    public final List<String> addresses = new ArrayList<>();

    public DnsResult(String host) {
        this.host = host;
    }
}
