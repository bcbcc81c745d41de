/*
 * Stand-in for the request builder base of Network Kit's file manager (not in the tree): collects
 * headers, each name with its list of values.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseBuilder {
    public final Map<String, List<String>> headers = new LinkedHashMap<>();

    public BaseBuilder putHeader(String name, List<String> values) {
        headers.put(name, values);
        return this;
    }
}
