/*
 * Stand-in for kotlin.enums.EnumEntriesList, which kotlin-stdlib 1.8.22 keeps package-private (and
 * builds from a Function0, not from an array). EnumEntriesHelper needs it public and built from the
 * enum's array: a read-only list over that array.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;

import kotlin.enums.EnumEntries;

public final class EnumEntriesList<T extends Enum<T>> extends AbstractList<T> implements EnumEntries<T>, Serializable {

    private final T[] entries;

    public EnumEntriesList(T[] entries) {
        this.entries = entries;
    }

    @Override
    public int size() {
        return entries.length;
    }

    @Override
    public T get(int index) {
        return entries[index];
    }
}
