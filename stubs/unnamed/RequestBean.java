/*
 * Stand-in for the request of a Network Kit file-manager task (not in the tree): its headers.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class RequestBean {
    public final Map<String, String> headers = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }
}
