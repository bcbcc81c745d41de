package unnamed;

/**
 * Loads data for a key and reports the result or the failure through DataCallback.
 */
public interface DataFetcher {
    void loadData(CacheKey cacheKey, DataCallback callback);

    void cleanup();

    void cancel();

    Class getDataClass();

    DataSource2 getDataSource();

    public static interface DataCallback {
        public void onDataReady(Object data);

        public void onLoadFailed(Exception exception);
    }
}
