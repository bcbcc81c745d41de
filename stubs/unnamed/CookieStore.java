/*
 * Stand-in for the cookie jar of Network Kit's OkHttp fork (okhttp3.CookieJar, renamed; the fork's
 * class is not in the tree): cookies to send to a url, and cookies a url's response set.
 */
package unnamed;

import java.net.URL;
import java.util.List;

public interface CookieStore {
    List<StoredCookie> loadCookies(URL url);

    void saveCookies(URL url, List<StoredCookie> cookies);
}
