/*
 * Stand-in for Network Kit's sync DNS query (not in the tree). The kit's resolvers are not in this
 * build and the stand-ins make no network calls, so the result holds no address (DnsUtil.isInvalid).
 */
package unnamed;

public class SyncDnsQuery extends PlainDnsQuery {
    /**
     * Nothing here reads the tag.
     */
    public SyncDnsQuery(String host, String tag, DnsQueryOptions.Config config) {
        super(host, config);
    }
}
