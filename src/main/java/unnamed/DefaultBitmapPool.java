/*
 * Satisfies Glide's BitmapPool without pooling: each get allocates a new bitmap, put recycles the
 * one given, and the size and trim methods do nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class DefaultBitmapPool implements BitmapPool{
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return getDirty(width, height, config);
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width,height,config);
    }

    @Override
    public void trimMemory(int level) {

    }

    @Override
    public void put(Bitmap bitmap) {
        // Recycling frees the pixels at once, so a bitmap must not be drawn or reused after put.
        bitmap.recycle();
    }

    @Override
    public void clearMemory() {

    }

    @Override
    public long getMaxSize() {
        return 0;
    }

    @Override
    public void setSizeMultiplier(float sizeMultiplier) {

    }

}
