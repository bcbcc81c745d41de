/*
 * Describes a fetched response as its URL, status code, headers, closeable body and metrics.
 */
package unnamed;

import java.io.Closeable;

public interface ResponseSource {
    String getUrl();
 int getStatusCode();
    Headers getHeaders();
    Closeable getBody();
    TaskRequest getMetrics();
}
