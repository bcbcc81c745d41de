/*
 * Builds a Glide disk LRU cache, capped at maxSize bytes, in a directory supplied by a
 * DirectoryProvider. The directory is created if it does not exist.
 */
package unnamed;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

public abstract class DirectoryCacheFactory implements DiskCache.Factory {
  public final long maxSize;
  public final DirectoryProvider directoryProvider;

  public DirectoryCacheFactory(DirectoryProvider directoryProvider, long maxSize) {
    this.maxSize = maxSize;
    this.directoryProvider = directoryProvider;
  }

  @Override
  public DiskCache build() {
    // build returns null instead of a cache when the provider gives no directory, or when the
    // directory is missing and cannot be created.
    File cacheDir = directoryProvider.getDirectory();
    if (cacheDir == null) {
      return null;
    }
    // isDirectory is tested first because mkdirs returns false for a directory that already
    // exists, which would wrongly lead to null.
    if (cacheDir.isDirectory() || cacheDir.mkdirs()) {
      return DiskLruCacheWrapper.create(cacheDir, maxSize);
    }
    return null;
  }

  public interface DirectoryProvider {
    File getDirectory();
  }
}
