/*
 * Builds the JSON envelope of a request: fixed protocol_version and compress_mode of "1", the
 * inherited service, app, cipher, timestamp, tag and request id fields, and an hmac supplied
 * through setHmac.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequestPayload extends BaseRequest {
    public String hmac = "";

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("protocol_version", "1");
        json.put("compress_mode", "1");
        json.put("serviceid", this.serviceId);
        json.put("appid", this.appId);
        json.put("hmac", this.hmac);
        json.put("chifer", this.cipher);
        json.put("timestamp", this.timestamp);
        json.put("servicetag", this.serviceTag);
        json.put("requestid", this.requestId);
        return json;
    }
}
