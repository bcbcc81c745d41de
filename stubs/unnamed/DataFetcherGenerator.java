/*
 * Stand-in for Glide's package-private engine.DataFetcherGenerator, as the DataCacheGenerator
 * piece implements it.
 */
package unnamed;

/**
 * Glide's interface also nests FetcherReadyCallback, which this stub leaves out.
 */
public interface DataFetcherGenerator {
    boolean startNext();

    void cancel();
}
