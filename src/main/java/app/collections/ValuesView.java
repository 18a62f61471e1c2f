package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * Live view of the map's values. Adding is unsupported; removals and clear go straight to the map.
 */
public final class ValuesView extends AbstractCollection implements Collection {
    public final SlotMap map;
    
    public ValuesView(final SlotMap map) {
        this.map = map;
    }
    
    @Override
    public final int size() {
        // Reads map.size directly instead of counting slots.
        return this.map.size;
    }
    
    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }
    
    @Override
    public final boolean contains(final Object o) {
        return this.map.containsValue(o);
    }
    
    @Override
    public final boolean add(final Object o) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final boolean addAll(final Collection collection) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void clear() {
        this.map.clear();
    }
    
    @Override
    public final Iterator iterator() {
        return new MapIterator(this.map, 2);
    }
    
    @Override
    public final boolean remove(final Object o) {
        this.map.checkIsMutable();
        // Removes only the one slot findValue returns; other slots with an equal value stay. A
        // negative result means no match.
        final int slot = this.map.findValue(o);
        if (slot >= 0) {
            this.map.removeEntryAt(slot);
            return true;
        }
        return false;
    }
    
    @Override
    public final boolean removeAll(final Collection collection) {
        // The inherited bulk removal goes through iterator(), whose remove() also calls
        // map.checkIsMutable().
        this.map.checkIsMutable();
        return super.removeAll(collection);
    }
    
    @Override
    public final boolean retainAll(final Collection collection) {
        this.map.checkIsMutable();
        return super.retainAll(collection);
    }
}
