package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TargetFactory {
  public LoadTarget createTarget(ImageView imageView, Class clazz){
    // Bitmap must match exactly, while any Drawable subclass maps to DrawableTarget. Every other
    // class throws.
    if (Bitmap.class.equals(clazz)){
      return new BitmapTarget(imageView);
    } else if (Drawable.class.isAssignableFrom(clazz)){
      return new DrawableTarget(imageView);
    } else {
      throw new IllegalArgumentException("Unhandled class: " + clazz + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
  }
}
