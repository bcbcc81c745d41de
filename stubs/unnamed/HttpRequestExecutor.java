/*
 * Stand-in for the HTTP transfer of Network Kit's file manager (not in the tree). The kit's HTTP
 * client is not in this build and the stand-ins make no network calls, so a transfer cannot be
 * carried out.
 */
package unnamed;

import com.huawei.hms.network.httpclient.HttpClient;

public class HttpRequestExecutor implements DownloadHandler {
    public final DownloadConfig config;
    public final HttpClient httpClient;

    public HttpRequestExecutor(DownloadConfig config, HttpClient httpClient) {
        this.config = config;
        this.httpClient = httpClient;
    }

    @Override
    public Object handle(DownloadTask task, ResponseListener listener) {
        throw new UnsupportedOperationException("No HTTP transport in this build");
    }
}
