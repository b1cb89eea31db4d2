/*
 * Live view of a BackingMap's values. Lookups, size, iteration and removals go straight to the
 * map, and every add is refused. The remove methods call checkMutable before changing anything, so
 * they fail on a map that refuses changes.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class ValuesView extends AbstractCollection<Object> implements Collection<Object> {
    public final BackingMap backingMap;

    public ValuesView(BackingMap backingMap) {
        this.backingMap = backingMap;
    }

    @Override
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection<? extends Object> elements) {
        // Null is rejected first, then adding is refused like in add.
        elements.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        // Clearing the values view empties the whole map, keys included.
        this.backingMap.clear();
    }

    @Override
    public final boolean contains(Object value) {
        return this.backingMap.containsValue(value);
    }

    @Override
    public final boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        BackingMap backingMap = this.backingMap;
        backingMap.getClass();
        // Iteration walks the map's entries through a BackingMapIterator; a null map throws at
        // getClass first.
        return new BackingMapIterator(backingMap, 2);
    }

    @Override
    public final boolean remove(Object value) {
        this.backingMap.checkMutable();
        // A negative index means no entry holds the value, so false is returned. Each call removes
        // one entry, so a value held under two keys needs two calls.
        int index = this.backingMap.indexOf(value);
        if (index < 0) {
            return false;
        } else {
            this.backingMap.removeAt(index);
            return true;
        }
    }

    @Override
    public final boolean removeAll(Collection<? extends Object> elements) {
        elements.getClass();
        // checkMutable runs even for an empty argument. The inherited loop then removes matches
        // through this view's iterator.
        this.backingMap.checkMutable();
        return super.removeAll(elements);
    }

    @Override
    public final boolean retainAll(Collection<? extends Object> elements) {
        elements.getClass();
        this.backingMap.checkMutable();
        return super.retainAll(elements);
    }

    @Override
    public final int size() {
        // The size comes straight from the map's size field, so it always matches the map's entry
        // count.
        return this.backingMap.size;
    }
}
