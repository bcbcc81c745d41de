/*
 * Turns a Glide GifDecoder into a Bitmap resource by wrapping the frame returned by getNextFrame
 * together with the shared bitmap pool; the requested width, height and options are ignored.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class ByteBufferResourceDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

  private final BitmapPool bitmapPool;

  public ByteBufferResourceDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public boolean handles(GifDecoder source, Options options) {
    // Accepts every source without inspecting it or the options.
    return true;
  }

  @Override
  public Resource decode(GifDecoder source, int width, int height, Options options) {
    // 委托 BitmapDecoderUtil 完成解码。
    return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
  }
}
