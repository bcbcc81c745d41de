/*
 * Loads one object for a URI through a ContentResolver and reports it to a Glide-style callback,
 * while subclasses decide how to open and close it. loadData stores the result in data before
 * calling back, and cleanup later closes that same object, so cleanup only has something to
 * release after a successful load.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ContentResolverDataFetcher implements DataFetcher {
    public final ContentResolver contentResolver;
    public final Uri uri;
    public Object data;

    public ContentResolverDataFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(Priority key, DataFetcher.DataCallback callback) {
        try {
            // The load runs on the calling thread, and a FileNotFoundException from the subclass
            // becomes onLoadFailed instead of propagating.
            this.data = this.load(this.uri, this.contentResolver);
            callback.onDataReady(this.data);
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
        }

    }

    @Override
    public void cleanup() {
        if (this.data != null) {
            // A failure while closing is ignored, so cleanup never throws IOException.
            try {
                this.closeData(this.data);
            } catch (IOException e) {
            }
        }

    }

    @Override
    public void cancel() {
    }

    public abstract Object load(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public abstract void closeData(Object data) throws IOException;

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
