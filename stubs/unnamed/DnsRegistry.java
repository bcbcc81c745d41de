/*
 * Stand-in for Network Kit's DNS query runner (not in the tree): runs a query and gives its result; a
 * query that fails gives null.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DnsRegistry {
    private DnsRegistry() {
    }

    public static DnsResult execute(Callable<DnsResult> query) {
        try {
            return query.call();
        } catch (Exception e) {
            return null;
        }
    }
}
