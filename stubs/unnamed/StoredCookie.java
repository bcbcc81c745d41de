/*
 * Stand-in for the cookie of Network Kit's OkHttp fork (okhttp3.Cookie, renamed; the fork's class is
 * not in the tree and OkHttp's own is final): a cookie's name and value.
 */
package unnamed;

/**
 * Unlike okhttp3.Cookie, keeps no domain, path, expiry.
 */
public final class StoredCookie {
    private final String name;
    private final String value;

    public StoredCookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }
}
