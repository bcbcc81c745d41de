/*
 * Answers questions about an HTTP header map whose keys are header names and whose values are
 * lists of strings, matching names case-insensitively through getHeaderValues. Each check returns
 * false for a null map.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class HttpHeaderUtils {
    /**
     * True when any Accept-Ranges value is "bytes" in any case; otherwise it falls back to whether
     * Content-Range carries values, e.g. Accept-Ranges ["none"] with Content-Range ["bytes
     * 0-99/200"] gives true.
     */
    public static boolean supportsRangeRequests(Map headers) {
        if (headers != null) {
            List values = getHeaderValues(headers, "Accept-Ranges");
            if (!CollectionUtils.isEmpty(values)) {
                Iterator it = values.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if ("bytes".equalsIgnoreCase(((String) it.next()).toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
            }
            return !CollectionUtils.isEmpty(getHeaderValues(headers, "Content-Range"));
        }
        return false;
    }

    /**
     * True only if some Content-Encoding value equals "gzip" ignoring case, e.g. ["deflate",
     * "GZIP"] gives true.
     */
    public static boolean isGzipEncoded(Map map) {
        if (map != null) {
            List values = getHeaderValues(map, "Content-Encoding");
            if (!CollectionUtils.isEmpty(values)) {
                Iterator it = values.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        return false;
                    }
                    if ("gzip".equalsIgnoreCase((String) it.next())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans every entry rather than stopping at the first match, so if the map holds names
     * differing only in case, the last one iterated wins; returns null when nothing matches.
     */
    public static List getHeaderValues(Map map, String headerName) {
        List value = null;
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (((String) entry.getKey()).equalsIgnoreCase(headerName)) {
                    value = (List) entry.getValue();
                }
            }
        }
        return value;
    }

    /**
     * True if any Content-Encoding value is something other than "none", e.g. ["none", "gzip"]
     * gives true and ["NONE"] gives false.
     */
    public static boolean hasContentEncoding(Map map) {
        if (map != null) {
            List values = getHeaderValues(map, "Content-Encoding");
            if (!CollectionUtils.isEmpty(values)) {
                Iterator it = values.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (!"none".equalsIgnoreCase((String) it.next())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
