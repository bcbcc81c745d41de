/*
 * Stand-in for Glide's package-private engine.DecodeHelper, reduced to what the DataCacheGenerator
 * piece asks of it. Glide's own DecodeHelper can't be reached from here; nothing in this tree
 * provides one.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.List;

public interface RequestContext2 {
    List getCacheKeys();

    List getModelLoaders(File file);

    boolean hasLoadPath(Class dataClass);

    DiskCache getDiskCache();

    Key getSignature();

    Options getOptions();

    Priority getPriority();

    int getWidth();

    int getHeight();
}
