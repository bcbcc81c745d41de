/*
 * Stand-in for Glide's package-private resource.bitmap.DrawableToBitmapConverter, with the convert
 * call the ResourceUriLoader piece (Glide's ResourceBitmapDecoder) makes. A BitmapDrawable gives
 * its own bitmap, which the pool must not take back; any other still drawable is drawn into a
 * pool bitmap; an animated one gives null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.locks.Lock;

public final class DrawableResources {

    private static final BitmapPool NO_RECYCLE_BITMAP_POOL = new BitmapPoolAdapter() {
        @Override
        public void put(Bitmap bitmap) {
        }
    };

    private DrawableResources() {
    }

    public static Resource<Bitmap> convert(BitmapPool bitmapPool, Drawable drawable, int width, int height) {
        drawable = drawable.getCurrent();
        Bitmap result = null;
        boolean recyclable = false;
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable) drawable).getBitmap();
        } else if (!(drawable instanceof Animatable)) {
            result = drawToBitmap(bitmapPool, drawable, width, height);
            recyclable = true;
        }
        return BitmapResource.obtain(result, recyclable ? bitmapPool : NO_RECYCLE_BITMAP_POOL);
    }

    private static Bitmap drawToBitmap(BitmapPool bitmapPool, Drawable drawable, int width, int height) {
        // These two checks return null without logging, unlike Glide's converter, which writes a
        // warning when a size is SIZE_ORIGINAL and the drawable has no intrinsic size in that
        // dimension.
        if (width == Target.SIZE_ORIGINAL && drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        if (height == Target.SIZE_ORIGINAL && drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        int targetWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int targetHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;

        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        Bitmap result = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, targetWidth, targetHeight);
            drawable.draw(canvas);
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }
        return result;
    }
}
