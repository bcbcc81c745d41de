package unnamed;

import android.graphics.Bitmap;

/**
 * A Bitmap pool interface.
 */
public interface BitmapPool2 {
    /**
     * Gets a Bitmap for the given dimensions and config.
     */
    Bitmap get(int width, int height, Bitmap.Config config);

    /**
     * Puts a Bitmap into this pool.
     */
    void put(Bitmap value);

    /**
     * Creates a String key for the given dimensions and config.
     */
    String getKey(int width, int height, Bitmap.Config config);

    /**
     * Returns the size of the given Bitmap.
     */
    int getSize(Bitmap bitmap);

    /**
     * Creates a String key for the given Bitmap.
     */
    String getBitmapKey(Bitmap bitmap);

    /**
     * Removes and returns the last Bitmap of the pool.
     */
    Bitmap removeLast();
}
