/*
 * Live view of one slot in a BuilderMap's parallel key and value arrays, found by index. Each
 * accessor first compares the map's modification count with the one captured at creation. On a
 * mismatch it throws ConcurrentModificationException. setValue writes through to the map and
 * returns the previous value. equals and hashCode follow the Map.Entry rules, so the entry
 * compares equal to any entry with the same key and value.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public final class MapEntry implements Map.Entry, MutableEntryMarker {
    public final BuilderMap map;
    public final int index;
    public final int expectedModCount;

    public MapEntry(BuilderMap map, int i) {
        this.map = map;
        this.index = i;
        this.expectedModCount = map.modCount;
    }

    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException("The backing map has been modified after this entry was obtained.");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            // Any Map.Entry implementation can be equal to this one; null keys and values compare
            // through areEqual.
            if (CoreUtils.areEqual(entry.getKey(), getKey()) && CoreUtils.areEqual(entry.getValue(), getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        checkForComodification();
        return this.map.keysArray[this.index];
    }

    @Override
    public final Object getValue() {
        checkForComodification();
        Object[] values = this.map.valuesArray;
        values.getClass();
        return values[this.index];
    }

    @Override
    public final int hashCode() {
        Object key = getKey();
        int hashCode = key != null ? key.hashCode() : 0;
        Object value = getValue();
        // Key hash XOR value hash, with null counted as 0, as Map.Entry defines it; e.g. hashes 6
        // and 3 give 5.
        return hashCode ^ (value != null ? value.hashCode() : 0);
    }

    @Override
    public final Object setValue(Object obj) {
        checkForComodification();
        BuilderMap backing = this.map;
        // The map must accept mutation before anything is written.
        backing.checkIsMutable();
        Object[] values = backing.valuesArray;
        // The values array is created lazily with the keys array's length, so this entry's index
        // is always within it.
        if (values == null) {
            int length = backing.keysArray.length;
            if (length < 0) {
                ErrorLog.illegalArgument("capacity must be non-negative.");
                return null;
            }
            values = new Object[length];
            backing.valuesArray = values;
        }
        int i = this.index;
        Object previous = values[i];
        values[i] = obj;
        return previous;
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
