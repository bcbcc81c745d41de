/*
 * Stand-in for the HTTP/2 error codes of Network Kit's OkHttp fork (okhttp3.internal.http2.ErrorCode,
 * renamed; the fork's class is not in the tree): the RFC 7540 codes OkHttp knows.
 */
package unnamed;

/**
 * This stub has no fromHttp2 lookup from a wire code to its constant, unlike OkHttp's ErrorCode.
 */
public enum ErrorCode {
    NO_ERROR(0),
    PROTOCOL_ERROR(1),
    INTERNAL_ERROR(2),
    FLOW_CONTROL_ERROR(3),
    REFUSED_STREAM(7),
    CANCEL(8),
    COMPRESSION_ERROR(9),
    CONNECT_ERROR(0xa),
    ENHANCE_YOUR_CALM(0xb),
    INADEQUATE_SECURITY(0xc),
    HTTP_1_1_REQUIRED(0xd);

    public final int httpCode;

    ErrorCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
