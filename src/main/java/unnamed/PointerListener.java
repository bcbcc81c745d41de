/*
 * Callback contract for reporting a pointer's movement by id and coordinates, then its release.
 */
package unnamed;

public interface PointerListener {
    void onPointerMoved(int pointerId, float x, float y);

    void onPointerUp();
}
