package unnamed;

import java.io.IOException;

/**
 * Resolves a host name to a connection; lookup failures surface as IOException.
 */
public interface HostResolver {
    HttpConnection lookup(
            String host
    ) throws IOException;
}
