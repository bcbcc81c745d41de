/*
 * Keeps DNS results in memory, keyed by host name, in an LRU cache.
 */
package unnamed;

import android.text.TextUtils;
import android.util.LruCache;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;

public class DnsMemoryCache {

    /**
     * Each entry counts as one, so at most 128 hosts are held and the least recently used is
     * evicted first.
     */
    public final LruCache<String, DnsResult> cache = new LruCache<>(128);

    public Map<String, DnsResult> getSnapshot() {
        return cache.snapshot();
    }

    public boolean cacheRecord(String host, DnsResult result) {
        // Invalid results and empty or null hosts are rejected with false, leaving the cache
        // unchanged.
        if (DnsUtil.isInvalid(result) || TextUtils.isEmpty(host)) {
            return false;
        }
        cache.put(host, result);
        return true;
    }

    public void clear() {
        cache.evictAll();
    }

    /**
     * Returns true whether or not the host was cached.
     */
    public boolean removeRecord(String host) {
        Logger.v("MemoryCache", "[DNS Memory Cache]remove one record，host: %s", new Object[]{host});
        cache.remove(host);
        return true;
    }

    public DnsResult getRecord(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return cache.get(host);
    }
}
