/*
 * Walks a tree depth-first in pre-order. Each returned item is passed to transform, and a
 * non-empty child iterator becomes current while the parent iterator is pushed onto the pending
 * stack. When current runs dry, parent iterators are popped until one has items left, so hasNext
 * only has to ask current.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FlatteningIterator implements Iterator, KMappedMarker {

    public Iterator current;
    public final Function1 transform;
    public final List pending;

    public FlatteningIterator(Iterator base, Function1 transform) {
        pending = new ArrayList();
        this.transform = transform;
        current = base;
    }

    public final void advance(Object o) {
        boolean hasItem;
        Iterator apply = (Iterator) transform.invoke(o);
        // hasItem is true when transform gave null or an empty iterator, meaning the item has no
        // children to descend into.
        hasItem = apply == null || !apply.hasNext();
        if (hasItem) {
            // Example: with pending [A, B] and current exhausted, B is tried next, then A; if the
            // stack empties, current stays exhausted and iteration ends.
            while (!current.hasNext()) {
                if (pending.isEmpty()) {
                    break;
                }
                current = (Iterator) CollectionsKt.last(pending);
                CollectionsKt.removeLast(pending);
            }
        } else {
            pending.add(current);
            current = apply;
        }
    }

    @Override
    public boolean hasNext() {
        return current.hasNext();
    }

    @Override
    public Object next() {
        Object item;
        item = current.next();
        advance(item);
        return item;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
