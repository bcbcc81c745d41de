/*
 * Opens a GET connection for a URL and wraps the connected HttpURLConnection in Lottie's
 * DefaultLottieFetchResult.
 */
package unnamed;

import com.airbnb.lottie.network.DefaultLottieFetchResult;
import com.airbnb.lottie.network.LottieFetchResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlConnectionFactory implements HostResolver {
    @Override
    public LottieFetchResult lookup(String url) throws IOException {
        // A malformed URL throws MalformedURLException, and a non-HTTP URL fails the cast with
        // ClassCastException.
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setRequestMethod("GET");
        // Connection failures surface here as IOException and propagate to the caller.
        httpURLConnection.connect();
        return new DefaultLottieFetchResult(httpURLConnection);
    }
}
