/*
 * Stand-in for the stream-backed response body of Network Kit's OkHttp fork (okhttp3's
 * RealResponseBody, renamed; the fork's class is not in the tree): content type, length (-1 when
 * unknown) and the stream.
 */
package unnamed;

import com.huawei.hms.network.embedded.ResponseBody2;

import java.io.InputStream;

public final class StreamResponseBody extends ResponseBody2 {
    public final String contentType;
    public final long contentLength;
    private final InputStream source;

    public StreamResponseBody(String contentType, long contentLength, InputStream source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public InputStream source() {
        return source;
    }
}
