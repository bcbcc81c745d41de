/*
 * Receives a single float scale value through onScale.
 */
package unnamed;

public interface ScaleListener {
    void onScale(float f);
}
