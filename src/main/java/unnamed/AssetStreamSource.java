/*
 * Opens files from the app's assets as InputStreams for Glide. Glide's AssetPathFetcher calls
 * loadResource with the asset path given to the constructor, which opens the file through the
 * AssetManager. close casts the data back to a stream and closes it.
 */
package unnamed;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamSource extends AssetPathFetcher {
    public AssetStreamSource(AssetManager assetManager, String prefix) {
        super(assetManager, prefix);
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public void close(Object data) throws IOException {
        closeStream((InputStream) data);
    }

    @Override
    public InputStream loadResource(AssetManager assetManager, String path) throws IOException {
        return assetManager.open(path);
    }

    public void closeStream(InputStream data) throws IOException {
        data.close();
    }
}
