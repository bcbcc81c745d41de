/*
 * Offers three ready-made resolvers. Each wraps the query string in a different query object and
 * runs it through DnsRegistry.execute; callers pick one and call lookup.
 */
package unnamed;

public interface DnsQueryResolver {

    public static final DnsQueryResolver syncQueryResolver = new DnsQueryResolver() {
        @Override
        public DnsResult lookup(String query) {
            return DnsRegistry.execute(new SyncDnsQuery(query, "dns_sync_query", new DnsQueryOptions.Config()));
        }
    };
    public static final DnsQueryResolver plainResolver = new DnsQueryResolver() {
        @Override
        public DnsResult lookup(String query) {
            // Unlike the other two resolvers, this one passes no tag or options config; null fills
            // the second argument.
            return DnsRegistry.execute(new PlainDnsQuery(query, null));
        }
    };

    public static final DnsQueryResolver alternateResolver = new DnsQueryResolver() {
        @Override
        public DnsResult lookup(String query) {
            // Shares the "dns_sync_query" tag with syncQueryResolver but builds an AsyncDnsQuery
            // instead.
            return DnsRegistry.execute(new AsyncDnsQuery(query, "dns_sync_query", new DnsQueryOptions.Config()));
        }
    };

    DnsResult lookup(String query);
}
