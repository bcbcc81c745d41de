/*
 * Pairs a Request2 with an int index; both fields stay public and writable alongside the getters.
 */
package unnamed;

public class IndexedItem {
    public Request2 item;
    public int index;

    public IndexedItem(Request2 item, int index) {
        this.item = item;
        this.index = index;
    }

    public Request2 getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
