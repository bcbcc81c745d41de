/*
 * Tries to serve a load from data already in the disk cache. startNext walks the source keys in
 * order and looks each up in the disk cache under a DataCacheKey that also carries the request
 * signature. For the first file found, it asks the helper for model loaders able to read that
 * file. The first loader whose fetcher's data class has a load path is started with this object as
 * its callback, and onDataReady or onLoadFailed forward the outcome to the GeneratorCallback
 * tagged DATA_DISK_CACHE. sourceIndex and index persist between calls, so a later startNext
 * resumes with the next loader or key.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.util.pool.GlideTrace;

import java.io.File;
import java.util.List;

public class DataCacheGenerator implements DataFetcherGenerator, DataFetcher.DataCallback {
    public File cacheFile;
    public List cacheFiles;
    public final GeneratorCallback callback;
    public final RequestContext2 helper;
    public volatile ModelLoader.LoadData loadData;
    public int index;
    public int sourceIndex;
    public final List sourceKeys;
    public Key sourceKey;

    public DataCacheGenerator(RequestContext2 helper, GeneratorCallback callback) {
        this(helper.getCacheKeys(), helper, callback);
    }

    private boolean hasNextCacheFile() {
        return this.index < this.cacheFiles.size();
    }

    @Override
    public void onLoadFailed(Exception e) {
        this.callback.onDataFetcherFailed(this.sourceKey, e, this.loadData.fetcher, DataSource.DATA_DISK_CACHE);
    }

    @Override
    public boolean startNext() {
        GlideTrace.beginSection("DataCacheGenerator.startNext");
        try {
            while (true) {
                List list = this.cacheFiles;
                boolean started = false;
                // Loaders for the current file remain, so try them in order, advancing index past
                // each one so a later call does not retry it.
                if (list != null && hasNextCacheFile()) {
                    this.loadData = null;
                    while (!started && hasNextCacheFile()) {
                        List modelLoaders = this.cacheFiles;
                        int i = this.index;
                        this.index = i + 1;
                        this.loadData = ((ModelLoader) modelLoaders.get(i)).buildLoadData(this.cacheFile, this.helper.getWidth(), this.helper.getHeight(), this.helper.getOptions());
                        if (this.loadData != null && this.helper.hasLoadPath(this.loadData.fetcher.getDataClass())) {
                            this.loadData.fetcher.loadData(this.helper.getPriority(), this);
                            started = true;
                        }
                    }
                    // False here means every remaining loader for this file gave no usable load
                    // data; later keys are not tried in this call.
                    return started;
                }
                // Move on to the next source key that has a file in the disk cache.
                if (++this.sourceIndex >= this.sourceKeys.size()) {
                    return false;
                }
                Key key = (Key) this.sourceKeys.get(this.sourceIndex);
                DataCacheKey cacheKey = new DataCacheKey(key, this.helper.getSignature());
                File file = this.helper.getDiskCache().get(cacheKey);
                this.cacheFile = file;
                // With no file, the previous loader list stays exhausted (or null), so the loop
                // simply moves on to the next key.
                if (file != null) {
                    this.sourceKey = key;
                    this.cacheFiles = this.helper.getModelLoaders(file);
                    this.index = 0;
                }
            }
        } finally {
            GlideTrace.endSection();
        }
    }

    @Override
    public void cancel() {
        // Read the volatile field once so the null check and the cancel use the same value.
        ModelLoader.LoadData value = this.loadData;
        if (value != null) {
            value.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        this.callback.onDataFetcherReady(this.sourceKey, data, this.loadData.fetcher, DataSource.DATA_DISK_CACHE, this.sourceKey);
    }

    public DataCacheGenerator(List sourceKeys, RequestContext2 helper, GeneratorCallback callback) {
        this.sourceIndex = -1;
        this.sourceKeys = sourceKeys;
        this.helper = helper;
        this.callback = callback;
    }
}
