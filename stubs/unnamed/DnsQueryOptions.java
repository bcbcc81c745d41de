/*
 * Stand-in for Network Kit's DNS query options (not in the tree). The resolvers only pass a default
 * Config, so it has no members here.
 */
package unnamed;

public final class DnsQueryOptions {
    private DnsQueryOptions() {
    }

    public static class Config {
    }
}
