/*
 * Describes a fill by name, fill rule, color, opacity and enabled and hidden flags, all set in the
 * constructor and held in final fields. createContent turns it into a FillContent for the given
 * Drawable2 and RenderContext, passing itself as the model. toString prints fillEnabled alone,
 * without the color value.
 */
package unnamed;

import android.graphics.Path;

public class ShapeFill implements ContentModel {
   public final String name;
   public final boolean hidden;
   public final Path.FillType fillType;
   public final ColorValue color;
   public final SampleListAdapter opacity;
   public final boolean fillEnabled;

   /**
    * Takes fillEnabled second and hidden last; both are booleans, so swapping them compiles
    * without error.
    */
   public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, ColorValue color, SampleListAdapter opacity, boolean hidden) {
      this.name = name;
      this.fillEnabled = fillEnabled;
      this.fillType = fillType;
      this.color = color;
      this.opacity = opacity;
      this.hidden = hidden;
   }

   public String getName() {
      return this.name;
   }

   public Path.FillType getFillType() {
      return this.fillType;
   }

   @Override
   public Content createContent(Drawable2 drawable2, RenderContext renderContext) {
      return new FillContent(drawable2, renderContext, this);
   }

   public ColorValue getColor() {
      return this.color;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public SampleListAdapter getOpacity() {
      return this.opacity;
   }

   @Override
   public String toString() {
      return "ShapeFill{color=, fillEnabled=" + this.fillEnabled + '}';
   }
}
