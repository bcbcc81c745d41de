/*
 * Configures a DirectoryCacheFactory whose directory sits under the app's cache directory, with a
 * default subdirectory name and size limit.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class ImageDiskCacheFactory extends DirectoryCacheFactory {
    public ImageDiskCacheFactory(final Context context) {
        this(context, "image_manager_disk_cache", 262144000L);
    }

    public ImageDiskCacheFactory(final Context context, final String directoryName, long directorySize) {
        super(new DirectoryProvider() {
            @Override
            public final File getDirectory() {
                // Resolved on each getDirectory call: null when the context has no cache
                // directory, and a null name means the cache directory itself is used.
                File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                }
                if (directoryName != null) {
                    return new File(cacheDirectory, directoryName);
                }
                return cacheDirectory;
            }
        }, directorySize);
    }
}
