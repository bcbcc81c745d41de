/*
 * Mutable pair of an int index and a name, readable through public fields or getters.
 */
package unnamed;

public class NamedIndex {
    public int index;
    public String name;

    public NamedIndex(int i, String n) {
        index = i;
        name = n;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
