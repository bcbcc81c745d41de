package unnamed;

import java.util.List;

public class SampleGridAdapter extends BaseItemSource {

  public SampleGridAdapter(List items) {
    super(items);
  }

  /**
   * Builds a grid-style holder over the items passed to the constructor.
   */
  @Override
  public AnimatableShape createViewHolder() {
    return new SampleGridViewHolder(items);
  }
}
