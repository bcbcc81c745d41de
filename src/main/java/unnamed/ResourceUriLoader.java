/*
 * Decodes android.resource Uris into Glide Resources. The wrapped ResourceDrawableDecoder produces
 * a Drawable, and DrawableResources.convert turns it into a resource using the BitmapPool and the
 * requested size. The Object overloads cast their source and delegate to the Uri versions.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder;

/**
 * A {@link ResourceDecoder} that decodes {@code android.resource} {@link Uri Uris} using
 * the given {@link #modelLoader} and
 * {@link DrawableResources}.
 */
public class ResourceUriLoader implements ResourceDecoder {
  public final ResourceDrawableDecoder modelLoader;
  public final BitmapPool bitmapPool;

  public ResourceUriLoader(ResourceDrawableDecoder modelLoader, BitmapPool bitmapPool) {
    this.modelLoader = modelLoader;
    this.bitmapPool = bitmapPool;
  }

  public boolean handles(Uri source, Options options) {
    // Only the android.resource scheme is accepted; file, content or http Uris return false.
    return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(source.getScheme());
  }

  public Resource decode(Uri source, int width, int height, Options options) {
    Resource result = modelLoader.decode(source, width, height, options);
    // When the wrapped decoder yields nothing, null is passed up and no conversion is attempted.
    if (result == null) {
      return null;
    }
    Drawable drawable = (Drawable) result.get();
    return DrawableResources.convert(bitmapPool, drawable, width, height);
  }

  @Override
  public boolean handles(Object source, Options options) {
    // A source that is not a Uri throws ClassCastException here.
    return handles((Uri) source, options);
  }

  @Override
  public Resource decode(Object source, int width, int height, Options options) {
    return decode((Uri) source, width, height, options);
  }
}
