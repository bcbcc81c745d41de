/*
 * Stand-in for Network Kit's OkHttp-fork exception for a connection shut down under a call
 * (okhttp3.internal.http2.ConnectionShutdownException, renamed; the fork's class is not in the tree).
 */
package unnamed;

import java.io.IOException;

public final class ConnectionShutdownException extends IOException {
}
