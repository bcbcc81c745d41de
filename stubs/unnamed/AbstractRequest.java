/*
 * Stand-in for the request base of Network Kit's file manager (not in the tree): the headers its
 * builder collected.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractRequest {
    private final Map headers;

    protected AbstractRequest(BaseBuilder builder) {
        this.headers = new LinkedHashMap<>(builder.headers);
    }

    public Map getHeaders() {
        return headers;
    }
}
