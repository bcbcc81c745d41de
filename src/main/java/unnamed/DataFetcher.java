/*
 * Declares an asynchronous loader whose loadData reports the loaded object, or a failure, through
 * the nested DataCallback.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public interface DataFetcher {
    void loadData(Priority cacheKey, DataCallback callback);

    void cleanup();

    void cancel();

    Class getDataClass();

    DataSource getDataSource();

    public static interface DataCallback {
        public void onDataReady(Object data);

        public void onLoadFailed(Exception exception);
    }
}
