package unnamed;

/**
 * Listener notified when a range of values changes.
 */
public interface ValuesListener {
  void onValuesChanged(int valuesChangedStart, int valuesChangedEnd);
}
