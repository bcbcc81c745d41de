/*
 * Stand-in for the request body of Network Kit's OkHttp fork (okhttp3.RequestBody, renamed; the
 * fork's class is not in the tree): its media type and length (-1 when unknown).
 */
package unnamed;

public abstract class HttpRequestBody {
    public abstract HttpMediaType contentType();

    /**
     * Abstract here, unlike OkHttp's RequestBody, whose contentLength defaults to -1 and may throw
     * IOException.
     */
    public abstract long contentLength();
}
