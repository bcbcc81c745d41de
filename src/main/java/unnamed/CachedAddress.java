/*
 * Holds one domain-to-IP record with its creation time and source, and judges staleness by the
 * clock alone; toString shows the source through SourceRegistry.
 */
package unnamed;

import java.util.Date;

public class CachedAddress {
    /**
     * 域名
     */
    public String domain;
    /**
     * IP
     */
    public String ip;
    /**
     * TTL
     */
    public long ttl = ServiceConfig.getTimeoutMillis();
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 来源
     */
    public int source;

    /**
     * 是否过期
     *
     * @return true过期，false未过期
     */
    public boolean isExpired() {
        long diff = currentTimeMillis() - createTime;
        // The ttl field plays no part here: a record expires once createTime is over 86,400,000 ms
        // (one day) from now in either direction, so a createTime two days ahead also counts as
        // expired.
        return diff > 86400000L || diff < -86400000L;
    }

    public final long currentTimeMillis() {
        Date date = new Date();
        return date.getTime();
    }

    @Override
    public String toString() {
        return "Address{domain='" + domain + '\'' + ", ip=" + ip + ", ttl=" + ttl + ", createTime=" + createTime + ", source=" + SourceRegistry.getInstance().nameOf(source) + '}';
    }
}
