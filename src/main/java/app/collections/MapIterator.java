package app.collections;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks slots 0 to map.length, skipping slots whose map.presenceArray entry is negative. mode picks
 * what next() yields: 0 a new SlotEntry for the slot, 1 the map.keysArray entry, any other value the
 * map.valuesArray entry.
 */
public final class MapIterator implements Iterator {
    public final int mode;
    public int index;
    public int lastIndex;
    public int expectedModCount;
    public final SlotMap map;
    
    public MapIterator(final SlotMap map, final int mode) {
        this.mode = mode;
        this.map = map;
        this.lastIndex = -1;
        // Snapshot of map.modCount. Any later change to it not made through this iterator's
        // remove() makes the next call throw.
        this.expectedModCount = this.map.modCount;
        // Puts index on the first usable slot, so hasNext() only needs to compare against length.
        this.skipEmptySlots();
    }
    
    public final void checkModCount() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
    
    public final void skipEmptySlots() {
        while (this.index < this.map.length && this.map.presenceArray[this.index] < 0) {
            ++this.index;
        }
    }
    
    @Override
    public final boolean hasNext() {
        return this.index < this.map.length;
    }
    
    @Override
    public final void remove() {
        this.checkModCount();
        // lastIndex is -1 before the first next() and after each remove(), so two removes in a row
        // fail.
        if (this.lastIndex != -1) {
            this.map.checkIsMutable();
            this.map.removeEntryAt(this.lastIndex);
            this.lastIndex = -1;
            // The removal itself changes map.modCount, so the snapshot is taken again; without this
            // the following next() would throw.
            this.expectedModCount = this.map.modCount;
            return;
        }
        throw new IllegalStateException("Call next() before removing element from the iterator.");
    }
    
    @Override
    public final Object next() {
        final int mode = this.mode;
        switch (mode) {
            default: {
                this.checkModCount();
                if (this.index >= this.map.length) {
                    throw new NoSuchElementException();
                }
                this.lastIndex = this.index++;
                final Object value = this.map.valuesArray[this.lastIndex];
                // Skipping after the read keeps index on a filled slot or at length.
                this.skipEmptySlots();
                return value;
            }
            case 1: {
                this.checkModCount();
                if (this.index >= this.map.length) {
                    throw new NoSuchElementException();
                }
                this.lastIndex = this.index++;
                final Object key = this.map.keysArray[this.lastIndex];
                this.skipEmptySlots();
                return key;
            }
            case 0: {
                this.checkModCount();
                if (this.index >= this.map.length) {
                    throw new NoSuchElementException();
                }
                this.lastIndex = this.index++;
                final SlotEntry entry = new SlotEntry(this.map, this.lastIndex);
                this.skipEmptySlots();
                return entry;
            }
        }
    }
}
