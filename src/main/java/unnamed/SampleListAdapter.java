package unnamed;

import java.util.List;

public class SampleListAdapter extends BaseItemSource {

  public SampleListAdapter(List items) {
    super(items);
  }

  /**
   * Builds a list-style holder over the items passed to the constructor.
   */
  @Override
  public AnimatableShape createViewHolder() {
    return new SampleListViewHolder(items);
  }
}
