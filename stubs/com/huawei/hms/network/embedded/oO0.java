/*
 * Stand-in for the byte buffer of Network Kit's okio copy (okio.Buffer, obfuscated name; the kit's
 * class is not in the tree and okio's own is final). BufferedByteSink only names it, so it has no
 * members here.
 */
package com.huawei.hms.network.embedded;

public final class oO0 {
}
