/*
 * Declares a host lookup that yields a LottieFetchResult or throws IOException.
 */
package unnamed;

import com.airbnb.lottie.network.LottieFetchResult;

import java.io.IOException;

public interface HostResolver {
    LottieFetchResult lookup(
            String host
    ) throws IOException;
}
