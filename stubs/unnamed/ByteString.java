/*
 * Stand-in for the immutable bytes of Network Kit's okio copy (okio.ByteString, renamed; the kit's
 * class is not in the tree). The pieces only name it, so it has no members here.
 */
package unnamed;

public class ByteString {
}
