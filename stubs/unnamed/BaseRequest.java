/*
 * Stand-in for the base of a signed HMS request payload (not in the tree): the common fields and the
 * JSON form each payload writes.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    public String serviceId;
    public String appId;
    public String cipher;
    public String timestamp;
    public String serviceTag;
    public String requestId;

    public abstract JSONObject toJson() throws JSONException;
}
