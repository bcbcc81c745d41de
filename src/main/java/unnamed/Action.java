/*
 * Single-method callback interface; implementers put the work to run in perform().
 */
package unnamed;

public interface Action {
  public void perform();
}
