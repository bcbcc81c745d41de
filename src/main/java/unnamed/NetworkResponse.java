/*
 * Holds the result of a network call: status code, URL, request, closeable response body, an
 * opaque tag and a header map. Both constructors store these fields and then call parseHeaders,
 * which fills headers only when the body is an HMS network Response.
 */
package unnamed;

import com.huawei.hms.network.httpclient.Response;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetworkResponse {
    public Map rawHeaders = new HashMap<>();
    public int code;
    public Closeable response;
    public Object tag;
    public Request2 request;
    public String url;
    public Map headers;

    public Map getHeaders2() {
        return headers;
    }

    public Request2 getRequest(){
        return request;
    }

    public Map getRawHeaders() {
        return rawHeaders;
    }

    public Closeable getResponse(){
        return response;
    }

    /**
     * Passes an empty string as the URL to the full constructor.
     */
    public NetworkResponse(int code, Request2 request, Closeable response, Object tag) {
        this(code, "", request, response, tag);
    }

    public NetworkResponse(int code, String url, Request2 request, Closeable response, Object tag) {
        this.code = code;
        this.url = url;
        this.request = request;
        this.response = response;
        this.tag = tag;
        // Runs last so that response is already assigned when the headers are read.
        parseHeaders();
    }

    // Copies the response headers with lower-cased names
    public final void parseHeaders(){
        // For a null or non-Response body, headers stays null, so callers of getHeaders2 must
        // expect null.
        if (response == null || !(response instanceof Response)) {
            return;
        }
        Map<String, List<String>> responseHeader = ((Response) response).getHeaders();
        // A null or empty source header map still leaves headers as an empty, non-null map.
        headers = new HashMap();
        if (responseHeader == null || responseHeader.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<String>> entry : responseHeader.entrySet()) {
            // Names that differ only in case, e.g. "Content-Type" and "content-type", collapse
            // into one entry, and which value survives depends on HashMap iteration order.
            headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
        }
    }
}
