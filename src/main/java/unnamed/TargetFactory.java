/*
 * Picks the Glide ImageView target for the decoded resource class: exactly Bitmap gets a bitmap
 * target, any Drawable subclass a drawable target, and every other class an
 * IllegalArgumentException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class TargetFactory {
  public ViewTarget createTarget(ImageView imageView, Class clazz){
    if (Bitmap.class.equals(clazz)){
      return new BitmapImageViewTarget(imageView);
    } else if (Drawable.class.isAssignableFrom(clazz)){
      return new DrawableImageViewTarget(imageView);
    } else {
      throw new IllegalArgumentException("Unhandled class: " + clazz + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
  }
}
