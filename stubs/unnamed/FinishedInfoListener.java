/*
 * Stand-in for the side of Network Kit's finished info that takes a call's outcome (not in the tree):
 * the response or the exception, and the request.
 */
package unnamed;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;

public interface FinishedInfoListener {
    void setResponse(Response response);

    void setException(Exception exception);

    void setRequestInfo(Request request);
}
