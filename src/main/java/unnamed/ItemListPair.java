/*
 * Builds two new LinkedLists, each filled with AudioSegment copies made by the copy constructor,
 * in the same order as its source list. Both lists are reachable as public final fields and
 * through getters, so callers can still change their contents.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ItemListPair {
    public final List firstCopies;
    public final List secondCopies;

    public ItemListPair(List firstSource, List secondSource) {
        firstCopies = new LinkedList();
        // The unchecked cast means any element that is not an AudioSegment throws
        // ClassCastException here.
        for (AudioSegment segment1 : (List<AudioSegment>) firstSource) {
            AudioSegment copy1 = new AudioSegment(segment1);
            firstCopies.add(copy1);
        }
        secondCopies = new LinkedList();
        for (AudioSegment segment2 : (List<AudioSegment>) secondSource) {
            AudioSegment copy2 = new AudioSegment(segment2);
            secondCopies.add(copy2);
        }
    }

    public List getFirstCopies() {
        return firstCopies;
    }

    public List getSecondCopies() {
        return secondCopies;
    }
}
