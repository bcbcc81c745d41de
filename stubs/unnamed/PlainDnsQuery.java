/*
 * Stand-in for Network Kit's plain DNS query (not in the tree). The kit's resolvers are not in this
 * build and the stand-ins make no network calls, so the result holds no address (DnsUtil.isInvalid).
 */
package unnamed;

import java.util.concurrent.Callable;

public class PlainDnsQuery implements Callable<DnsResult> {
    public final String host;
    public final DnsQueryOptions.Config config;

    public PlainDnsQuery(String host, DnsQueryOptions.Config config) {
        this.host = host;
        this.config = config;
    }

    @Override
    public DnsResult call() {
        return new DnsResult(host);
    }
}
