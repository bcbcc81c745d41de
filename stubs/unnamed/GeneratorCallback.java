/*
 * Stand-in for Glide's package-private engine.DataFetcherGenerator.FetcherReadyCallback, with the
 * two calls the DataCacheGenerator piece makes on it.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

public interface GeneratorCallback {
    void onDataFetcherReady(Key sourceKey, Object data, DataFetcher fetcher, DataSource dataSource, Key attemptedKey);

    void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher fetcher, DataSource dataSource);
}
