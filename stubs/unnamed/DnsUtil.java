/*
 * Stand-in for Network Kit's DNS helper (not in the tree): a result is invalid when it is missing or
 * holds no address.
 */
package unnamed;

public final class DnsUtil {
    private DnsUtil() {
    }

    public static boolean isInvalid(DnsResult result) {
        return result == null || result.addresses.isEmpty();
    }
}
