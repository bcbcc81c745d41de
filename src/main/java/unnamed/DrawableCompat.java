/*
 * Static helpers that apply tint, theme, hotspot, layout direction, alpha and color filter
 * operations to an Android Drawable by calling the matching Drawable method directly. Most public
 * methods delegate to one of two nested holder classes, which forward straight to the drawable,
 * and the rest call the drawable inline. Because wrap adds no layer, unwrap(wrap(d)) gives the
 * same result as unwrap(d).
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.WrappedDrawable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DrawableCompat {
  /**
   * Makes a drawable that animates between states skip any running transition and show its current
   * state at once.
   */
  public static void jumpToCurrentState(Drawable drawable) {
    drawable.jumpToCurrentState();
  }

  /**
   * When mirrored is true, the drawable is flipped horizontally under a right-to-left layout
   * direction.
   */
  public static void setAutoMirrored(Drawable drawable,
      boolean mirrored) {
    drawable.setAutoMirrored(mirrored);
  }

  public static boolean isAutoMirrored(Drawable drawable) {
    return drawable.isAutoMirrored();
  }

  /**
   * Sets the tint color of the drawable.
   *
   * @param drawable the {@link Drawable} to tint
   * @param filter the tint color
   */
  public static void setTint(Drawable drawable, int filter) {
    // The int is passed as the tint color to Drawable.setTint, and no ColorFilter object is built.
    DrawableApi21.setTint(drawable, filter);
  }

  /**
   * Each method here calls the Drawable method of the same name on its argument with no version or
   * null check, so a null drawable throws NullPointerException.
   */
  public abstract static class DrawableApi21 {

    public static void setTint(Drawable drawable, int tint) {
      drawable.setTint(tint);
    }
    public static void setTintList(Drawable drawable,
        ColorStateList tint) {
      // A null ColorStateList clears the tint.
      drawable.setTintList(tint);
    }

    public static void setTintMode(Drawable drawable,
        PorterDuff.Mode tintMode) {
      drawable.setTintMode(tintMode);
    }

    public static ColorFilter getColorFilter(Drawable drawable) {
      return drawable.getColorFilter();
    }

    public static void inflate(Drawable drawable, Resources res,
        XmlPullParser parser, AttributeSet attrs,
        Resources.Theme t) throws XmlPullParserException, IOException {
      // Parse failures reach the caller unchanged as XmlPullParserException or IOException.
      drawable.inflate(res, parser, attrs, t);
    }

    public static void applyTheme(Drawable drawable,
        Resources.Theme t) {
      drawable.applyTheme(t);
    }
    public static void setHotspot(Drawable drawable,
        float x, float y) {
      // x and y mark the point, such as a touch, that ripple-style drawables animate from; a plain
      // Drawable ignores it.
      drawable.setHotspot(x, y);
    }
    public static void setHotspotBounds(Drawable drawable,
        int left, int top, int right, int bottom) {
      // These are edge coordinates, not a size, so right and bottom are positions rather than a
      // width and a height.
      drawable.setHotspotBounds(left, top, right, bottom);
    }

    public static boolean canApplyTheme(Drawable drawable) {
      // Tells callers whether a later applyTheme call has theme attributes to resolve.
      return drawable.canApplyTheme();
    }


  }

  /**
   * Second holder, covering only layout direction, which forwards in the same way as the other
   * holder.
   */
  public abstract static class DrawableApi17 {
    public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
      // The boolean reports whether the new direction changed how the drawable looks.
      return drawable.setLayoutDirection(layoutDirection);
    }

    public static int getLayoutDirection(Drawable drawable) {
      return drawable.getLayoutDirection();
    }

  }

  public static boolean canApplyTheme(Drawable drawable) {
    return DrawableApi21.canApplyTheme(drawable);
  }

  public static int getAlpha(
      Drawable drawable) {
    // The value ranges from 0, fully transparent, to 255, fully opaque.
    return drawable.getAlpha();
  }


  public static void inflate(Drawable drawable, Resources res,
      XmlPullParser parser, AttributeSet attrs,
      Resources.Theme t) throws XmlPullParserException, IOException {
    DrawableApi21.inflate(drawable, res, parser, attrs, t);
  }

  public static void applyTheme(Drawable drawable,
      Resources.Theme t) {
    DrawableApi21.applyTheme(drawable, t);
  }

  public static void setHotspot(Drawable drawable,
      float x, float y) {
    DrawableApi21.setHotspot(drawable, x, y);
  }

  public static void setHotspotBounds(Drawable drawable,
      int left, int top, int right, int bottom) {
    DrawableApi21.setHotspotBounds(drawable, left, top, right, bottom);
  }

  public static void setTintList(Drawable drawable,
      ColorStateList tint) {
    DrawableApi21.setTintList(drawable, tint);
  }

  public static void setTintMode(Drawable drawable,
      PorterDuff.Mode tintMode) {
    // A null mode resets the tint mode to its default, SRC_IN.
    DrawableApi21.setTintMode(drawable, tintMode);
  }

  public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
    return DrawableApi17.setLayoutDirection(drawable, layoutDirection);
  }

  public static int getLayoutDirection(Drawable drawable) {
    return DrawableApi17.getLayoutDirection(drawable);
  }

  public static ColorFilter getColorFilter(Drawable drawable) {
    return DrawableApi21.getColorFilter(drawable);
  }

  public static void clearColorFilter(Drawable drawable) {
    drawable.clearColorFilter();
  }

  /**
   * Returns the drawable wrapped by a {@link WrappedDrawable}, or the given
   * drawable itself if it is not wrapped.
   */
  public static Drawable unwrap(Drawable drawable) {
    // Only one layer is removed, so if the inner drawable is itself a WrappedDrawable, it is
    // returned still wrapped.
    if (drawable instanceof WrappedDrawable) {
      return ((WrappedDrawable) drawable).getWrappedDrawable();
    }
    return drawable;
  }

  /**
   * Returns the given drawable unchanged.
   */
  public static Drawable wrap(Drawable drawable) {
    // No wrapper is made, so tint and other changes made through this class go straight to the
    // caller's own instance.
    return drawable;
  }
}
