/*
 * Stand-in for the call of Network Kit's OkHttp fork (okhttp3.Call, renamed; the fork's class is not
 * in the tree). The pieces only pass calls on, so it has no members here.
 */
package unnamed;

public interface Call {
}
