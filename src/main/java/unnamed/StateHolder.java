/*
 * Holds a mutable int state, initially 3; isActive is true only when the state is 1.
 */
package unnamed;

public class StateHolder {
    public int state = 3;

    public void setState(int i) {
        this.state = i;
    }

    public boolean isActive() {
        return this.state == 1;
    }
}
