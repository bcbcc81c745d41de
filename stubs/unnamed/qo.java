/*
 * Stand-in for a scrambled HMS kit internal (qo) that ApiKeyProvider asks for a new value when a
 * stored one is missing: the given number of bytes from SecureRandom, as lower-case hex.
 */
package unnamed;

import java.security.SecureRandom;

public final class qo {
    public static final SecureRandom RANDOM = new SecureRandom();

    public static String randomHex(int byteCount) {
        byte[] bytes = new byte[byteCount];
        RANDOM.nextBytes(bytes);
        return SignatureUtils.toHex(bytes);
    }
}
