package unnamed;

import android.graphics.Bitmap;

/**
 * Pools nothing. get always allocates a new bitmap, and release recycles the one passed in, so it
 * must not be drawn afterwards.
 */
public class DefaultBitmapPool implements BitmapPool{
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return allocate(width, height, config);
    }

    @Override
    public Bitmap allocate(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width,height,config);
    }

    @Override
    public void trimMemory(int level) {

    }

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public void clear() {

    }

}
