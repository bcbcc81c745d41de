package unnamed;

import java.util.List;

/**
 * Source of clip items and of the shape that displays them.
 */
public interface ClipProvider {
  AnimatableShape createViewItem();

  List getItems();

  boolean isEmpty();
}
