/*
 * Builds and caches an Android Path for one shape layer, trimmed by the simultaneous trim paths
 * that come before it. The constructor registers the animated shape with the render context and
 * listens to it. A change to the shape or to a registered trim calls onValueChanged, which clears
 * pathValid and invalidates the drawable, so the next getPath rebuilds. Trims added by setContents
 * after a path is cached take effect only after the next change notification.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class TrimmedShapePath implements ContentListener, AnimatableShape.Listener {
    public final String name;
    public final boolean hidden;
    public final Drawable2 drawable;
    public final Path path = new Path();
    public final AnimatableShape shapeContent;
    public TrimPathContent trimPaths = new TrimPathContent();

    // true while the cached path is up to date
    public boolean pathValid;

    public TrimmedShapePath(Drawable2 drawable, RenderContext renderContext, ShapeLayerModel shapeLayerModel) {
        name = shapeLayerModel.getName();
        hidden = shapeLayerModel.isHidden();
        this.drawable = drawable;
        shapeContent = shapeLayerModel.getShape().createAnimatableShape();
        renderContext.addAnimation(shapeContent);
        shapeContent.addListener(this);
    }

    private void markDirty() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }

        // Resetting before the hidden check makes a hidden shape yield an empty path.
        path.reset();

        if (hidden) {
            pathValid = true;
            return path;
        }

        // Copies the current animated shape into the cached path, so trimming changes only the
        // copy.
        path.set((Path) shapeContent.getPath());
        path.setFillType(Path.FillType.EVEN_ODD);
        // Trimming runs after the copy and fill type are set, on the finished outline.
        trimPaths.apply(path);
        pathValid = true;
        return path;
    }

    @Override
    public void onValueChanged() {
        markDirty();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathModel) {
                TrimPathModel trimPath = (TrimPathModel) content;
                // Only contents before this shape are scanned, and only simultaneous trims are
                // kept.
                if (trimPath.getType() == TrimType.Type.SIMULTANEOUSLY) {
                    trimPaths.addTrimPath(trimPath);
                    // Listening to the trim makes its changes mark this path dirty.
                    trimPath.addListener(this);
                }
            }
        }
    }
}
