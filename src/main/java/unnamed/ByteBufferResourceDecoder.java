package unnamed;

import android.graphics.Bitmap;

public final class ByteBufferResourceDecoder implements ResourceDecoder<ByteBufferSource, Bitmap> {

  private final BitmapPool bitmapPool;

  public ByteBufferResourceDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public boolean handles(ByteBufferSource source, Options options) {
    // Accepts every source whatever the options, so this decoder is always chosen.
    return true;
  }

  /**
   * width, height and options are unused, so the requested size does not change the result.
   */
  @Override
  public DecodedResource decode(ByteBufferSource source, int width, int height, Options options) {
    // 委托 BitmapDecoderUtil 完成解码。
    return BitmapDecoderUtil.obtain(source.read(), bitmapPool);
  }
}
